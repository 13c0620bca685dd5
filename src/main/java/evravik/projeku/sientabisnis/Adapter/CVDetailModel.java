/*
 * Row data that CVDetailAdapter shows; ID is saved when its card is tapped.
 */
package evravik.projeku.sientabisnis.Adapter;

public class CVDetailModel {
    public String ID, NoOrder, Total;
    public int imageView;
}
