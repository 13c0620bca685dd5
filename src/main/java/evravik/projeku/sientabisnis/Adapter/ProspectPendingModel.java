/*
 * A data holder for one pending prospect: the avatar URL, name, email and consumer id.
 */
package evravik.projeku.sientabisnis.Adapter;

public class ProspectPendingModel {
    public String imageView;
    public String Nama;
    public String Email, consumer_id;

    public String getimageView() {
        return imageView;
    }

}
