/*
 * Shows the line items of one order as a read-only list of name, price and quantity. Each row
 * shows its model's strings as they are, with no formatting or arithmetic, and the rows do not
 * respond to taps.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import evravik.projeku.sientabisnis.R;

public class StatusDetailAdapter extends RecyclerView.Adapter<StatusDetailAdapter.MyViewHolder> {
    private List<StatusDetailModel> StatusDetailModelList;
    private Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, price, qty;
        CircleImageView images;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            images = (CircleImageView) view.findViewById(R.id.images);
            name = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
            qty = (TextView) view.findViewById(R.id.qty);
        }
    }


    /**
     * The list is kept by reference, and its size sets the row count.
     */
    public StatusDetailAdapter(Context mContext, List<StatusDetailModel> StatusDetailModelList) {
        this.mContext = mContext;
        this.StatusDetailModelList = StatusDetailModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_detail_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StatusDetailModel all = StatusDetailModelList.get(position);
        holder.name.setText(all.name);
        // price and qty are Strings, so setText shows them as text. An int here would be read as a
        // resource id.
        holder.price.setText(all.price);
        holder.qty.setText(all.qty);

    }

    @Override
    public int getItemCount() {
        return StatusDetailModelList.size();
    }
}
