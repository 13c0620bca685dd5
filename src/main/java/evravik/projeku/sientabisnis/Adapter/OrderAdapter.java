/*
 * Lists orders as a round avatar, a name and the Invoice value, with Glide loading the avatar and
 * R.drawable.avatar as the fallback. Tapping a card commits Invoice under "invoice_id" and
 * invoice_no under "invoice_no" in the "session" preferences and then opens OrderDetail with no
 * transition. That cast requires the constructor's context to be an Order activity.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import evravik.projeku.sientabisnis.Order.Order;
import evravik.projeku.sientabisnis.Order.OrderDetail;
import evravik.projeku.sientabisnis.R;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    private Context mContext;
    private List<OrderModel> OrderModelList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nama, order;
        CardView cardView;
        CircleImageView images;

        public MyViewHolder(View view) {
            super(view);
            images = (CircleImageView) view.findViewById(R.id.images);
            nama = (TextView) view.findViewById(R.id.nama);
            order = (TextView) view.findViewById(R.id.order);
            cardView = (CardView) view.findViewById(R.id.card_view);

        }
    }


    public OrderAdapter(Context mContext, List<OrderModel> OrderModelList) {
        this.mContext = mContext;
        this.OrderModelList = OrderModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured final so the card listener stores this row's invoice values.
        final OrderModel all = OrderModelList.get(position);
        holder.nama.setText(all.Nama);
        // The same Invoice value shown here is what the click stores as invoice_id.
        holder.order.setText(all.Invoice);
        // Caches both source and resized images on disk, and dontAnimate skips the fade on
        // recycled rows.
        Glide.with(mContext)
                .load(all.getimageView())
                .error(R.drawable.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.images);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = mContext.getSharedPreferences("session", mContext.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("invoice_id", all.Invoice);
                editor.putString("invoice_no", all.invoice_no);
                // commit writes synchronously, so both keys are stored before OrderDetail starts.
                editor.commit();
                Intent i = new Intent(mContext, OrderDetail.class);
                mContext.startActivity(i);
                ((Order)mContext).overridePendingTransition(0, 0);
            }
        });
    }


    @Override
    public int getItemCount() {
        return OrderModelList.size();
    }
}
