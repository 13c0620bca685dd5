/*
 * Lists contacts with a name, mobile number and star rating, and opens a chat with the contact
 * when a card is tapped. The tap asks the Qiscus SDK to build a chat screen for the contact's
 * email. The SDK reports back through a listener: on success the returned intent is started from
 * mContext, and on failure a toast explains the error.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qiscus.sdk.Qiscus;

import java.io.IOException;
import java.util.List;

import retrofit2.HttpException;

import evravik.projeku.sientabisnis.R;

public class ChatListTemanAdapter extends RecyclerView.Adapter<ChatListTemanAdapter.MyViewHolder> {
    private Context mContext;
    private List<NamaModel> NamaModelList;

    /**
     * View holder class
     * */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, mobile;
        RatingBar rating;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            mobile = (TextView) view.findViewById(R.id.mobile);
            rating = (RatingBar) view.findViewById(R.id.rating);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    public ChatListTemanAdapter(Context mContext, List<NamaModel> NamaModelList) {
        this.mContext = mContext;
        this.NamaModelList = NamaModelList;
    }

    @Override
    public ChatListTemanAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_list_teman_item, parent, false);

        return new ChatListTemanAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChatListTemanAdapter.MyViewHolder holder, final int position) {
        final NamaModel all = NamaModelList.get(position);
        holder.name.setText(all.name);
        holder.mobile.setText(all.mobile);
        // RatingBar takes a float, so the model's bintang value is cast before it is shown.
        holder.rating.setRating((float) all.bintang);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The contact's email is the chat identity. The builder answers through exactly
                // one of the two listener methods below.
                Qiscus.buildChatWith(all.email)
                        .build(mContext, new Qiscus.ChatActivityBuilderListener() {
                            @Override
                            public void onSuccess(Intent intent) {
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Every HTTP error gets the same "email not registered" toast. A
                                // network IOException, or an error body that cannot be read,
                                // shows that the chat failed to load.
                                if (throwable instanceof HttpException) {
                                    HttpException error = (HttpException) throwable;
                                    try {
                                        // The error body is read only to check that it can be
                                        // read; its text is thrown away.
                                        error.response()
                                                .errorBody()
                                                .string();
                                        Toast.makeText(mContext, "Email belum terdaftar di aplikasi", Toast.LENGTH_LONG).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(mContext, "Gagal memuat data", Toast.LENGTH_LONG).show();
                                    }
                                } else if (throwable instanceof IOException) {
                                    // This is network error
                                    Toast.makeText(mContext, "Gagal memuat data", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return NamaModelList.size();
    }
}
