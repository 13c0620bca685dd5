/*
 * Shows one button per counselling schedule, labelled with the last dash-separated part of its
 * requested date. Tapping a button stores the schedule ID under id_schedule in the session
 * preferences and opens DownlineJadwalDetail without animation. Unlike the downline list, this
 * screen stays open underneath. The cast requires the host to be DownlineJadwal.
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

import java.util.ArrayList;

import evravik.projeku.sientabisnis.Consultation.DownlineJadwal;
import evravik.projeku.sientabisnis.Consultation.DownlineJadwalDetail;
import evravik.projeku.sientabisnis.R;

public class DownlineJadwalAdapter extends RecyclerView.Adapter<DownlineJadwalAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<DownlineJadwalModel> DownlineJadwalModelList;

    /**
     * View holder class
     * */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button nextLihat;

        public MyViewHolder(View view) {
            super(view);
            nextLihat = (Button) view.findViewById(R.id.nextLihat);
        }
    }

    public DownlineJadwalAdapter(Context mContext, ArrayList<DownlineJadwalModel> DownlineJadwalModelList) {
        this.mContext = mContext;
        this.DownlineJadwalModelList = DownlineJadwalModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.downline_jadwal_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DownlineJadwalModel all = DownlineJadwalModelList.get(position);
        String d = all.konseling_date_request;
        // The value must have at least three dash-separated parts, or date[2] throws. For a
        // year-month-day value the label is the day; "a-b-c" gives "c".
        String date[] = d.split("-");
        holder.nextLihat.setText(""+date[2]);

        holder.nextLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("id_schedule", all.ID);
                // commit writes synchronously, so the ID is stored before the detail screen
                // starts.
                editor.commit();

                Intent i = new Intent(mContext, DownlineJadwalDetail.class);
                mContext.startActivity(i);
                ((DownlineJadwal) mContext).overridePendingTransition(0, 0);
            }
        });

    }

    @Override
    public int getItemCount() {
        return DownlineJadwalModelList.size();
    }
}
