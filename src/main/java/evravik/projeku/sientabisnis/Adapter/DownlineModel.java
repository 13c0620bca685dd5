/*
 * Row data for the downline list; imageView is the string Glide loads as the avatar.
 */
package evravik.projeku.sientabisnis.Adapter;

public class DownlineModel {
    public String ID;
    public String Nama;
    public String Type;
    public String imageView;

    public String getimageView() {
        return imageView;
    }

    public String getID() {
        return ID;
    }
}
