/*
 * One order line item: an id, a name, a price and a quantity, all as text.
 */
package evravik.projeku.sientabisnis.Adapter;

public class StatusDetailModel {
    public String ID;
    public String name;
    public String price;
    public String qty;
}
