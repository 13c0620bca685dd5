/*
 * Row data for the request list; all values are strings, and ID forms the delete URL.
 */
package evravik.projeku.sientabisnis.Adapter;

public class CVRequestModel {
    public String ID;
    public String cv_request_id;
    public String member_id;
    public String peruntukan_cv;
    public String from_product;
    public String qty;
}
