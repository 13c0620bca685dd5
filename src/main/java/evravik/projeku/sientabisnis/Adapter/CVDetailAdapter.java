/*
 * Shows one card per order row in a RecyclerView, with the order number and total as text. Rows
 * come from the list given to the constructor, which is kept by reference, so changes to it appear
 * once the adapter is notified. Tapping a card saves that row's ID in the "session" preferences
 * under "stockist_id" and then opens CVDetailProduk.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import evravik.projeku.sientabisnis.CV.CVDetailProduk;
import evravik.projeku.sientabisnis.R;

public class CVDetailAdapter extends RecyclerView.Adapter<CVDetailAdapter.MyViewHolder> {
    private Context mContext;
    private List<CVDetailModel> CVDetailModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView no_order, total;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            no_order = (TextView) view.findViewById(R.id.no_order);
            total = (TextView) view.findViewById(R.id.total);
            cardView = (CardView) view.findViewById(R.id.cardView);
        }
    }


    public CVDetailAdapter(Context mContext, List<CVDetailModel> CVDetailModelList) {
        this.mContext = mContext;
        this.CVDetailModelList = CVDetailModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cv_detail_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // all is final so the click listener created below can capture the row bound at this
        // position.
        final CVDetailModel all = CVDetailModelList.get(position);
        holder.no_order.setText(all.NoOrder);
        holder.total.setText(all.Total);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the ID is stored before the next screen starts;
                // each tap overwrites the value saved by the previous tap.
                SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("stockist_id", all.ID);
                editor.commit();

                Intent i = new Intent(mContext, CVDetailProduk.class);
                // FLAG_ACTIVITY_NO_ANIMATION skips the screen transition when CVDetailProduk
                // opens.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CVDetailModelList.size();
    }

}
