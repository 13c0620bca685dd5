/*
 * Binds health parties to two-line rows, and a tap passes the chosen party's id to KomunitasEdit
 * through the "session" preferences. The adapter expects its context to be a Komunitas activity,
 * because the tap casts it to call overridePendingTransition; any other context throws
 * ClassCastException there. KomunitasEdit is started normally, not for a result, so nothing here
 * reloads this list after an edit.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import evravik.projeku.sientabisnis.Komunitas.Komunitas;
import evravik.projeku.sientabisnis.Komunitas.KomunitasEdit;

/**
 * Health parties: name, day and frequency. A tap stores the party's id under "id" and opens
 * KomunitasEdit.
 */
public class KomunitasAdapter extends RecyclerView.Adapter<KomunitasAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so each row shows whatever this list holds when the row is bound.
     */
    private List<KomunitasModel> KomunitasModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView program_name, day;

        public MyViewHolder(View view) {
            super(view);
            program_name = (TextView) view.findViewById(android.R.id.text1);
            day = (TextView) view.findViewById(android.R.id.text2);
        }
    }

    public KomunitasAdapter(Context mContext, List<KomunitasModel> KomunitasModelList) {
        this.mContext = mContext;
        this.KomunitasModelList = KomunitasModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final KomunitasModel all = KomunitasModelList.get(position);
        holder.program_name.setText(all.program_name);
        // A day of "Monday" and a frequency of "weekly" give the second line "Monday - weekly".
        holder.day.setText(all.day + " - " + all.frequency_activity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = mContext.getSharedPreferences("session", Context.MODE_PRIVATE).edit();
                // The id is stored as a string, so a screen reading "id" has to use getString.
                editor.putString("id", all.ID);
                editor.commit();
                mContext.startActivity(new Intent(mContext, KomunitasEdit.class));
                ((Komunitas) mContext).overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return KomunitasModelList.size();
    }
}
