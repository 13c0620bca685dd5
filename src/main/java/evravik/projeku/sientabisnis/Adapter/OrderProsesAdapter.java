/*
 * Shows a list of in-process orders, one card per OrderProsesModel, with its name, invoice and
 * time text and an avatar loaded by Glide. Tapping a card compares today's date with the date part
 * of the row's Waktu. Only if today is strictly earlier does it write Waktu and Invoice to the
 * "session" preferences and open OrderPengiriman; otherwise it shows an expiry toast. The adapter
 * keeps the caller's list object itself, so changes the caller makes show up only after the
 * adapter is notified.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import evravik.projeku.sientabisnis.Order.Order;
import evravik.projeku.sientabisnis.Order.OrderPengiriman;
import evravik.projeku.sientabisnis.R;

public class OrderProsesAdapter extends RecyclerView.Adapter<OrderProsesAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Same list object passed to the constructor; getItemCount and onBindViewHolder read it
     * directly, so position must be a valid index into it.
     */
    private List<OrderProsesModel> OrderProsesModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nama,order,waktu;
        CircleImageView images;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            images = (CircleImageView) view.findViewById(R.id.images);
            nama = (TextView) view.findViewById(R.id.nama);
            order = (TextView) view.findViewById(R.id.order);
            waktu = (TextView) view.findViewById(R.id.waktu);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }


    public OrderProsesAdapter(Context mContext, List<OrderProsesModel> OrderProsesModelList) {
        this.mContext = mContext;
        this.OrderProsesModelList = OrderProsesModelList;
    }

    @Override
    public OrderProsesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_proses_item, parent, false);

        return new OrderProsesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderProsesAdapter.MyViewHolder holder, final int position) {
        final OrderProsesModel all = OrderProsesModelList.get(position);
        holder.nama.setText(all.Nama);
        holder.order.setText(all.Invoice);
        holder.waktu.setText(all.Waktu);
        // Loads whatever getimageView returns and falls back to the avatar drawable if loading
        // fails. dontAnimate turns off Glide's transition so the bitmap is set straight into the
        // CircleImageView.
        Glide.with(mContext).load(all.getimageView())
                .error(R.drawable.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate().into(holder.images);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Today is formatted to yyyy-MM-dd here and parsed back below, which drops the
                // time of day so the comparison is by calendar day only.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = sdf.format(c.getTime());

                String waktu = all.Waktu;
                // Splitting on a space keeps only the text before the first space, and a Waktu
                // with no space is used whole. That token must be in yyyy-MM-dd form, or parse
                // throws ParseException.
                String [] data2 = waktu.split(" ");

                try {
                    Date date1 = sdf.parse(strDate);
                    Date date2 = sdf.parse(data2[0]);

                    // compareTo is negative only when today comes before the order's day. If the
                    // order's day is tomorrow, the order opens; if it is today or earlier,
                    // compareTo is 0 or positive and the expiry toast shows instead.
                    if(date1.compareTo(date2)<0) {

                        SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("end_date", all.Waktu);
                        editor.putString("invoice_id", all.Invoice);
                        // commit writes synchronously, so both keys are stored before the next
                        // activity starts.
                        editor.commit();

                        // mContext must be an Order activity, because it is cast to Order to turn
                        // off the transition animation; any other Context type throws
                        // ClassCastException after the activity has started.
                        Intent i = new Intent(mContext, OrderPengiriman.class);
                        mContext.startActivity(i);
                        ((Order) mContext).overridePendingTransition(0, 0);
                    }

                    else {
                        Toast.makeText(mContext, "Orderan telah expire", Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    // An unparseable date is only logged, with neither navigation nor a toast, so
                    // the tap appears to do nothing.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return OrderProsesModelList.size();
    }


}
