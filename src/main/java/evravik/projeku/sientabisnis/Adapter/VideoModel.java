/*
 * One video entry: a thumbnail URL, a numeric id, and the text and key that VideoDetail reads.
 */
package evravik.projeku.sientabisnis.Adapter;

public class VideoModel {
    public String imageView;
    public int ID;
    public String Title;
    public String Description;
    public String Key;
    public String Url;

    public String getimageView() {
        return imageView;
    }

    public int getID() {
        return ID;
    }
}
