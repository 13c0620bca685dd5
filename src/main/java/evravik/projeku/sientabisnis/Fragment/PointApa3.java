/*
 * Supplies only the third page's text; the layout, toolbar and Up come from PointApa.
 */
package evravik.projeku.sientabisnis.Fragment;

/**
 * The page on how ETA Point is spent.
 */
public class PointApa3 extends PointApa {

    @Override
    protected String text() {
        // The 50-point limit is wording only; nothing in this class checks it.
        return "Cara menggunakan ETA Point\n\nDi keranjang, ketuk tombol point pada produk yang bisa "
                + "dibayar dengan point dan isi jumlahnya, paling banyak 50 point per produk. "
                + "Point mengurangi total belanja anda.";
    }
}
