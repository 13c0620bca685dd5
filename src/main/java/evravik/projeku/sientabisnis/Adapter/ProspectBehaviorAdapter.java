/*
 * Lists prospects by name, each with a button that opens a Qiscus chat. The chat target is the
 * email_peserta value from the "session" preferences, not a field of the bound row, so every row's
 * button opens the same chat. Qiscus builds the chat intent asynchronously and hands it to a
 * listener. That listener either starts the intent or, when the server returns an HTTP error,
 * shows the error body in a toast.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qiscus.sdk.Qiscus;

import java.io.IOException;
import java.util.List;

import retrofit2.HttpException;

import evravik.projeku.sientabisnis.R;

public class ProspectBehaviorAdapter extends RecyclerView.Adapter<ProspectBehaviorAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Same list object passed to the constructor; the adapter never changes it.
     */
    private List<ProspectBehaviorModel> ProspectBehaviorModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nama;
        Button btnSubmit;

        public MyViewHolder(View view) {
            super(view);
            nama = (TextView) view.findViewById(R.id.nama);
            btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

        }
    }


    public ProspectBehaviorAdapter(Context mContext, List<ProspectBehaviorModel> ProspectBehaviorModelList) {
        this.mContext = mContext;
        this.ProspectBehaviorModelList = ProspectBehaviorModelList;
    }

    @Override
    public ProspectBehaviorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prospect_behavior_item, parent, false);

        return new ProspectBehaviorAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProspectBehaviorAdapter.MyViewHolder holder, final int position) {
        final ProspectBehaviorModel all = ProspectBehaviorModelList.get(position);
        holder.nama.setText(all.Nama);
        holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedpreferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                // When no email_peserta is stored, the literal "Not Available" is passed as the
                // chat target.
                String email_peserta = sharedpreferences.getString("email_peserta", "Not Available");
                Qiscus.buildChatWith(email_peserta)
                        .build(mContext, new Qiscus.ChatActivityBuilderListener() {
                            @Override
                            public void onSuccess(Intent intent) {
                                // The chat activity is started only after Qiscus has built its
                                // intent, which happens after the click handler has returned.
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Only a retrofit HttpException produces a message, its raw error
                                // body shown as a toast. Network IOExceptions and any other
                                // throwable end with no feedback.
                                if (throwable instanceof HttpException) { //Error response from server
                                    HttpException e = (HttpException) throwable;
                                    try {
                                        String errorMessage = e.response().errorBody().string();
                                        Toast.makeText(mContext,""+errorMessage,Toast.LENGTH_LONG).show();
                                    } catch (IOException e1) {
                                        // If the error body cannot be read, the failure is only
                                        // logged and no toast appears.
                                        e1.printStackTrace();
                                    }

                                } else if (throwable instanceof IOException) { //Error from network

                                }
                            }
                        });
            }
        });


    }

    @Override
    public int getItemCount() {
        return ProspectBehaviorModelList.size();
    }


}
