/*
 * Holds one order-status row; the adapter reads NoOrder, Status and invoice_no.
 */
package evravik.projeku.sientabisnis.Adapter;

public class OrderStatusModel {

    public int imageView;
    public String ID,Status,NoOrder,invoice_no;

}
