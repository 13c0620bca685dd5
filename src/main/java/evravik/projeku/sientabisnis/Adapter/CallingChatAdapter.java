/*
 * Binds a list of chat entries, showing each sender's name, message text and a round avatar. The
 * avatar comes from an int, which Glide treats as a drawable resource id. No click handling is
 * attached, so rows are display only.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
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

import evravik.projeku.sientabisnis.R;

public class CallingChatAdapter extends RecyclerView.Adapter<CallingChatAdapter.MyViewHolder> {
    private Context mContext;
    private List<CallingChatModel> CallingChatModelList;

    /**
     * View holder class
     * */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView images;
        TextView nama, chat;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            images = (CircleImageView) view.findViewById(R.id.images);
            nama = (TextView) view.findViewById(R.id.nama);
            chat = (TextView) view.findViewById(R.id.chat);
            cardView = (CardView) view.findViewById(R.id.card_view);

        }
    }

    public CallingChatAdapter(Context mContext, List<CallingChatModel> CallingChatModelList) {
        this.mContext = mContext;
        this.CallingChatModelList = CallingChatModelList;
    }

    @Override
    public CallingChatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calling_chat_item, parent, false);

        return new CallingChatAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CallingChatAdapter.MyViewHolder holder, int position) {
        CallingChatModel all = CallingChatModelList.get(position);
        holder.nama.setText(all.Nama);
        holder.chat.setText(all.Chat);

        // Glide ties the request to mContext's lifecycle. The placeholder and error image share
        // one drawable, so loading and failure look the same. The image is disk-cached in all
        // forms, and dontAnimate skips the fade so the image appears directly in the
        // CircleImageView. Reusing the holder starts a new request into the same view, which
        // replaces the old one.
        Glide.with(mContext)
                .load(all.getimageView())
                .placeholder(R.drawable.error_image)
                .error(R.drawable.error_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.images);
    }

    @Override
    public int getItemCount() {
        return CallingChatModelList.size();
    }
}
