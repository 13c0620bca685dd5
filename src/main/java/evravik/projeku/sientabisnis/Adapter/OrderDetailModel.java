/*
 * Order line data; qty and price are held as strings.
 */
package evravik.projeku.sientabisnis.Adapter;

public class OrderDetailModel
{
    public String name,ID;
    public String qty,price;
}
