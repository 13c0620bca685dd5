/*
 * Lists orders by number and status. A tap on a card copies that order's id, number, status and
 * total into the "session" preferences, then opens StatusDetail, which has to read them from
 * there. The Context must be a Home activity, because it is cast to one for the transition.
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

import evravik.projeku.sientabisnis.Fragment.StatusDetail;
import evravik.projeku.sientabisnis.Home;
import evravik.projeku.sientabisnis.R;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.MyViewHolder> {
    private List<StatusModel> StatusModelList;
    private Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView no_order, status;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            no_order = (TextView) view.findViewById(R.id.no_order);
            status = (TextView) view.findViewById(R.id.status);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }


    public StatusAdapter(Context mContext, List<StatusModel> StatusModelList) {
        this.mContext = mContext;
        this.StatusModelList = StatusModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_frag_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StatusModel all = StatusModelList.get(position);
        // NoOrder and Status are shown as stored, with no formatting.
        holder.no_order.setText(all.NoOrder);
        holder.status.setText(all.Status);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The keys are crossed over: ID is saved under "invoice_no" and NoOrder under
                // "invoice_id". Readers must use the keys as written here.
                editor.putString("invoice_no", all.ID);
                editor.putString("invoice_id", all.NoOrder);
                editor.putString("status", all.Status);
                // total_netto must be a whole decimal integer: "150000" stores 150000. A value
                // such as "150000.00", an empty string or null throws NumberFormatException, so
                // commit and the screen change never run.
                editor.putInt("total", Integer.parseInt(all.total_netto));
                // commit() is synchronous, so every value is written before StatusDetail starts.
                editor.commit();

                Intent i = new Intent(mContext, StatusDetail.class);
                mContext.startActivity(i);
                ((Home) mContext).overridePendingTransition(0, 0);

            }
        });

    }

    @Override
    public int getItemCount() {
        return StatusModelList.size();
    }
}
