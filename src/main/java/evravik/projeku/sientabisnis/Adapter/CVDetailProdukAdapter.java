/*
 * Lists product lines in a RecyclerView, one row per CVDetailProdukModel, showing its date,
 * product, quantity and price text. onCreateViewHolder inflates cv_detail_produk_item, and the
 * holder looks up its four TextViews once, so binding only sets text. The list passed to the
 * constructor is used directly for size and lookups, and rows have no click handling.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import evravik.projeku.sientabisnis.R;

public class CVDetailProdukAdapter extends RecyclerView.Adapter<CVDetailProdukAdapter.MyViewHolder> {
    private Context mContext;
    private List<CVDetailProdukModel> CVDetailProdukModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tgl, produk, jml, harga;

        public MyViewHolder(View view) {
            super(view);
            tgl = (TextView) view.findViewById(R.id.tgl);
            produk = (TextView) view.findViewById(R.id.produk);
            jml = (TextView) view.findViewById(R.id.jml);
            harga = (TextView) view.findViewById(R.id.harga);
        }
    }


    public CVDetailProdukAdapter(Context mContext, List<CVDetailProdukModel> CVDetailProdukModelList) {
        this.mContext = mContext;
        this.CVDetailProdukModelList = CVDetailProdukModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cv_detail_produk_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Fields are shown exactly as given with no formatting, so values such as the price must
        // already be display text.
        final CVDetailProdukModel all = CVDetailProdukModelList.get(position);
        holder.tgl.setText(all.Tanggal);
        holder.produk.setText(all.Produk);
        holder.jml.setText(all.Jml);
        holder.harga.setText(all.Harga);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's live list, so the caller must notify the adapter after changing it.
        return CVDetailProdukModelList.size();
    }

}
