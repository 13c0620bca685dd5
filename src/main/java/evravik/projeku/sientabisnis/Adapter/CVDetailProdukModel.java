package evravik.projeku.sientabisnis.Adapter;

/**
 * Row data for CVDetailProdukAdapter. Every field is shown as text.
 */
public class CVDetailProdukModel {
    public String ID, Tanggal, Produk, Jml, Harga;
}
