/*
 * Holds one prospect row: name, type and two ints with getters.
 */
package evravik.projeku.sientabisnis.Adapter;

public class ProspectBehaviorModel {

    public int imageView;
    public String Nama,Type;


    public int getimageView() {
        return imageView;
    }

    public int getID() {
        return ID;
    }

    public int ID;
}
