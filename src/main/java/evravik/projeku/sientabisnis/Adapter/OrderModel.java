/*
 * Order row data; getimageView gives OrderAdapter the avatar source.
 */
package evravik.projeku.sientabisnis.Adapter;

public class OrderModel
{
    public String Nama,Invoice,ID,imageView,Type,Waktu,invoice_no;

    public String getimageView() {
        return imageView;
    }
    public String getID() {
        return ID;
    }
}
