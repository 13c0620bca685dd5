/*
 * Binds the line items of an order to rows inflated from status_detail_item, putting name, price
 * and quantity into separate TextViews with no formatting or arithmetic. Whatever number or
 * currency format the caller put in the model is shown unchanged.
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

/**
 * Lists the items of an order: name, price and quantity, as the text received.
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.MyViewHolder> {
    private List<OrderDetailModel> OrderDetailModelList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, price, qty;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
            qty = (TextView) view.findViewById(R.id.qty);
        }
    }

    public OrderDetailAdapter(Context mContext, List<OrderDetailModel> OrderDetailModelList) {
        this.mContext = mContext;
        this.OrderDetailModelList = OrderDetailModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_detail_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OrderDetailModel all = OrderDetailModelList.get(position);
        holder.name.setText(all.name);
        holder.price.setText(all.price);
        holder.qty.setText(all.qty);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return OrderDetailModelList.size();
    }
}
