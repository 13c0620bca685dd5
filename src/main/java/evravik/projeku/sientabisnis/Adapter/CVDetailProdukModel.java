package evravik.projeku.sientabisnis.Adapter;

/**
 * Row data for CVDetailProdukAdapter. All fields are strings.
 */
public class CVDetailProdukModel {
    public String ID, Tanggal, Produk, Jml, Harga;
}
