/*
 * Lists pending prospects, each with a name, an avatar and a submit button. A tap on the button
 * stores the card's consumer id in getID and runs Send(). Send() posts that id with the session
 * token to the approve endpoint on a background task. The tap then recreates the Prospect activity
 * so its lists are rebuilt. The response is parsed only as JSON, and neither its content nor a
 * parse failure changes what the user sees.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Prospect.Prospect;
import evravik.projeku.sientabisnis.R;

public class ProspectPendingAdapter extends RecyclerView.Adapter<ProspectPendingAdapter.MyViewHolder> {
    private List<ProspectPendingModel> prospectPendingModelList;
    private Context mContext;
    /**
     * The approve endpoint. It shares the base path of the prospect endpoint used elsewhere.
     */
    String url = A_Config.LINK + "proscpect/approve";
    /**
     * Shared by all cards. doInBackground reads it when the task runs, not when Send() is called,
     * so it carries the most recently tapped id.
     */
    String getID;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nama;
        CircleImageView images;
        CardView cardView;
        Button btnSubmit;

        public MyViewHolder(View view) {
            super(view);
            images = (CircleImageView) view.findViewById(R.id.images);
            nama = (TextView) view.findViewById(R.id.nama);
            btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
            cardView = (CardView) view.findViewById(R.id.card_view);

        }
    }


    public ProspectPendingAdapter(Context mContext, List<ProspectPendingModel> prospectPendingModelList) {
        this.mContext = mContext;
        this.prospectPendingModelList = prospectPendingModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prospect_pending_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ProspectPendingModel all = prospectPendingModelList.get(position);
        holder.nama.setText(all.Nama);
        Glide.with(mContext).load(all.getimageView())
                .error(R.drawable.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.images);
        // Only the button reacts to taps. Tapping elsewhere on the card does nothing.
        holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getID = all.consumer_id;
                // recreate() is called right after the task is started, so the rebuild does not
                // wait for the approve response. The cast requires a Prospect activity.
                Send();
                ((Prospect) mContext).recreate();


            }
        });

    }

    @Override
    public int getItemCount() {
        return prospectPendingModelList.size();
    }

    private void Send() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Parsing the JSON is only a check: the object is discarded, and any exception is
                // swallowed with no message.
                try {

                    String json = s.toString();
                    new JSONObject(json);

                } catch (Exception e) {

                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The token comes from the "session" preferences, and "Not Available" is sent when
                // none is stored.
                String token = mContext.getSharedPreferences("session", Context.MODE_PRIVATE).getString("token", "Not Available");

                HashMap<String, String> postParams = new HashMap<>();
                // Reads the shared field at run time. It is the only request parameter.
                postParams.put("consumer_id", getID);

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPostRequestCus(url, postParams, token);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }
}
