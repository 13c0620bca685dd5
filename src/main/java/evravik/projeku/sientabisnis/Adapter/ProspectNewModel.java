/*
 * A plain holder for one prospect card, filled by the list's loader. Type decides whether a tap
 * calls the server first.
 */
package evravik.projeku.sientabisnis.Adapter;

public class ProspectNewModel {
    public String imageView;
    public String Nama;
    public String consumer_id;
    public String email;
    public String Type;

    public String getimageView() {
        return imageView;
    }
    public String getconsumer_id(){return consumer_id;}
}
