/*
 * Holds a prospect's id, name, type and an int image value, with getters for the id and the image.
 */
package evravik.projeku.sientabisnis.Adapter;

public class CallingProspectModel {
    public int ID;
    public String Nama;
    public String Type;
    public int imageView;

    public int getimageView() {
        return imageView;
    }

    public int getID() {
        return ID;
    }
}
