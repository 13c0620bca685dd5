/*
 * Lists downline members by name and avatar, and opens a member's detail screen on tap. The avatar
 * is loaded with Glide from the model's image string, with one drawable for both placeholder and
 * error. A tap stores the member's ID under consumer_id in the session preferences, starts
 * DownlineDetail, and closes the hosting Downline activity without animation. The cast means this
 * adapter must be hosted by Downline.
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

import evravik.projeku.sientabisnis.Consultation.Downline;
import evravik.projeku.sientabisnis.Consultation.DownlineDetail;
import evravik.projeku.sientabisnis.R;

public class DownlineAdapter extends RecyclerView.Adapter<DownlineAdapter.MyViewHolder> {
    private Context mContext;
    private List<DownlineModel> DownlineModelList;

    /**
     * View holder class
     * */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView images;
        TextView nama;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);

            images = (CircleImageView) view.findViewById(R.id.images);
            nama = (TextView) view.findViewById(R.id.nama);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    public DownlineAdapter(Context mContext, List<DownlineModel> DownlineModelList) {
        this.mContext = mContext;
        this.DownlineModelList = DownlineModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prospect_new_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DownlineModel all = DownlineModelList.get(position);
        holder.nama.setText(all.Nama);

        Glide.with(mContext)
                .load(all.getimageView())
                .placeholder(R.drawable.error_image)
                .error(R.drawable.error_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.images);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("consumer_id", all.ID);
                // commit writes synchronously, so the ID is stored before the next screen starts.
                editor.commit();
                Intent i = new Intent(mContext, DownlineDetail.class);
                // finish() comes after startActivity, so the list screen is removed from the back
                // stack; returning from the detail does not land here.
                mContext.startActivity(i);
                ((Downline) mContext).finish();
                ((Downline) mContext).overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return DownlineModelList.size();
    }
}
