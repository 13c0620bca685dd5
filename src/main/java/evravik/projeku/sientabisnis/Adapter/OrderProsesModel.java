/*
 * Holds one in-process order row as public strings, two of them also exposed through getters.
 */
package evravik.projeku.sientabisnis.Adapter;

public class OrderProsesModel {

    public String consumer_id,Invoice,Type,imageView,Nama,Waktu;

    public String getimageView() {
        return imageView;
    }

    public String getconsumer_id() {
        return consumer_id;
    }
}
