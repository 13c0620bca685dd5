/*
 * Lists orders as cards showing each row's NoOrder and Status. Tapping a card stores that row's
 * invoice_no in the "session" preferences and opens OrderStatusDetail. The adapter keeps the
 * caller's list object itself and must be notified after the list changes.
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

import evravik.projeku.sientabisnis.Order.Order;
import evravik.projeku.sientabisnis.Order.OrderStatusDetail;
import evravik.projeku.sientabisnis.R;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.MyViewHolder> {

    private Context mContext;
    private List<OrderStatusModel> OrderStatusModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView no_order,status;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            no_order = (TextView) view.findViewById(R.id.no_order);
            status = (TextView) view.findViewById(R.id.status);
            cardView = (CardView) view.findViewById(R.id.card_view);

        }
    }


    public OrderStatusAdapter(Context mContext, List<OrderStatusModel> OrderStatusModelList) {
        this.mContext = mContext;
        this.OrderStatusModelList = OrderStatusModelList;
    }

    @Override
    public OrderStatusAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_status_item, parent, false);

        return new OrderStatusAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderStatusAdapter.MyViewHolder holder, int position) {
        final OrderStatusModel all = OrderStatusModelList.get(position);
        holder.no_order.setText(all.NoOrder);
        holder.status.setText(all.Status);


        // The listener is replaced on every bind, so a recycled card always acts on the row bound
        // to it most recently.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences.edit();
                // The stored key is invoice_no, which can differ from the NoOrder text shown on
                // the card.
                editor2.putString("invoice_no",all.invoice_no);
                // commit is synchronous, so the value is saved before OrderStatusDetail is
                // launched.
                editor2.commit();
                Intent i = new Intent(mContext, OrderStatusDetail.class);
                // mContext must be an Order activity, since it is cast to Order to suppress the
                // transition; any other Context throws ClassCastException.
                mContext.startActivity(i);
                ((Order)mContext).overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return OrderStatusModelList.size();
    }


}
