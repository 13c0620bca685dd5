/*
 * Shows each prospect as a card with a name and an avatar, and opens that prospect's profile when
 * the card is tapped. A card whose Type is "New" first goes through Send(), which posts its
 * consumer id to the server on a background task. A card of any other Type writes the id into the
 * "session" preferences and opens ProspectProfile straight away. The id reaches ProspectProfile
 * only through that shared preference key. The adapter's Context must be a Prospect activity,
 * because it is cast to one for the screen transition.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Prospect.Prospect;
import evravik.projeku.sientabisnis.Prospect.ProspectProfile;
import evravik.projeku.sientabisnis.R;

public class ProspectNewAdapter extends RecyclerView.Adapter<ProspectNewAdapter.MyViewHolder> {
    private List<ProspectNewModel> prospectNewModelList;
    private Context mContext;
    /**
     * The endpoint that Send() posts to. It is built once per adapter from A_Config.LINK.
     */
    String url = A_Config.LINK + "proscpect";
    /**
     * One field shared by every card. The click handler sets it just before Send(), and each task
     * takes its own copy when it is created.
     */
    String getconsumer_id;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nama;
        CircleImageView images;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            images = (CircleImageView) view.findViewById(R.id.images);
            nama = (TextView) view.findViewById(R.id.nama);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }


    /**
     * The list is held by reference, and its size is the item count. Changes to it show only after
     * the adapter is notified.
     */
    public ProspectNewAdapter(Context mContext, List<ProspectNewModel> prospectNewModelList) {
        this.mContext = mContext;
        this.prospectNewModelList = prospectNewModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prospect_new_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ProspectNewModel all = prospectNewModelList.get(position);
        holder.nama.setText(all.Nama);
        // A failed image load shows the avatar drawable. Every image is cached on disk, and
        // dontAnimate sets the image without a fade.
        Glide.with(mContext).load(all.getimageView())
                .error(R.drawable.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.images);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exact, case-sensitive match: "new" or "NEW" takes the direct path. A null
                // Type throws here.
                if (all.Type.equals("New")){
                    getconsumer_id = all.consumer_id;
                    Send();

                }else{

                    // commit() writes synchronously, so the id is stored before ProspectProfile
                    // starts and reads it.
                    SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("consumer_id", all.consumer_id);
                    editor.commit();

                    Intent i = new Intent(mContext, ProspectProfile.class);
                    mContext.startActivity(i);
                    ((Prospect) mContext).overridePendingTransition(0, 0);

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return prospectNewModelList.size();
    }

    /**
     * Posts consumer_id with the session token. Only a response whose trimmed "status" is
     * "success" stores the id and opens the profile. Any other status, or an unparsable response,
     * leaves the list on screen; a failed request also shows a message.
     */
    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {

            /**
             * Each request creates its own progress dialog, so overlapping requests do not close
             * each other's dialog.
             */
            final AlertDialog progressDialog = new SpotsDialog(mContext,R.style.Custom);
            final String consumer_id = getconsumer_id;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread before doInBackground, so the dialog is up
                // for the whole request.
                progressDialog.show();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed before parsing, so it closes on every outcome, including
                // the catch path.
                progressDialog.dismiss();
                try {

                    String json = s.toString();
                    JSONObject result = new JSONObject(json);
                    // getString throws if "status" is missing. That sends control to the catch and
                    // shows the toast.
                    String status = result.getString("status");

                    // trim() accepts a padded value such as " success ". The match stays
                    // case-sensitive.
                    if (status.trim().equals("success")){

                        SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The id this request sent, even if another card was tapped meanwhile.
                        editor.putString("consumer_id", consumer_id);
                        editor.commit();

                        Intent i = new Intent(mContext, ProspectProfile.class);
                        mContext.startActivity(i);
                        ((Prospect) mContext).overridePendingTransition(0, 0);


                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                // If no token is stored, the literal "Not Available" is sent in its place.
                String token = mContext.getSharedPreferences("session",Context.MODE_PRIVATE).getString("token","Not Available");

                HashMap<String, String> postParams = new HashMap<>();
                postParams.put("consumer_id", consumer_id);
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPostRequestCus(url, postParams,token);
                return res;
            }
        }
        // An AsyncTask instance can run only once, so each tap builds a new task.
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }
}
