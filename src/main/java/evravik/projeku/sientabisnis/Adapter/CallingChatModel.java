/*
 * Row data for the chat list; imageView holds an int that the adapter loads as a drawable
 * resource.
 */
package evravik.projeku.sientabisnis.Adapter;

public class CallingChatModel {
    public int ID;
    public String Nama;
    public String Chat;
    public String Type;
    public int imageView;

    public int getimageView() {
        return imageView;
    }

    public int getID() {
        return ID;
    }
}
