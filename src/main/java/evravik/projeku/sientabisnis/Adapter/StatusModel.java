/*
 * One order summary. total_netto is text that StatusAdapter parses as an int.
 */
package evravik.projeku.sientabisnis.Adapter;

public class StatusModel {
    public String ID;
    public String NoOrder;
    public String Status;
    public String total_netto;
    public int imageView;
}
