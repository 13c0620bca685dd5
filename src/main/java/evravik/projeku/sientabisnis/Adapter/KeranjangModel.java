/*
 * Cart row data; typePoint shows the point icon, qty stays text.
 */
package evravik.projeku.sientabisnis.Adapter;

public class KeranjangModel {
    public String product_name,price_reguler,point_used,ID,qty;
    public boolean typePoint;
}
