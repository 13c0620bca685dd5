/*
 * Row data for the amount list; jml is the chosen amount, limited by qty, and 0 means none.
 */
package evravik.projeku.sientabisnis.Adapter;

public class CVRequestInputDaftarModel {

    public String name;
    public String cv;
    public String qty;
    public int ID;
    public int jml;

}
