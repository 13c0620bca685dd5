/*
 * Shows each stored participant as a two-line row, and a tap hands that participant to the edit
 * screen through the shared "session" preferences rather than Intent extras. It only works inside
 * EventDaftar, because the click casts its context to that activity. Request code 2 keeps edits
 * apart from the add screen's code 1, though EventDaftar reloads on the result code alone.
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

import evravik.projeku.sientabisnis.Event.EventDaftar;
import evravik.projeku.sientabisnis.Event.EventDaftarPesertaEdit;

/**
 * The participants kept for a registration. A tap stores the participant under the keys
 * EventDaftarPesertaEdit reads and opens it for a result.
 */
public class EventDaftarAdapter extends RecyclerView.Adapter<EventDaftarAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * This list is held as passed; EventDaftar refreshes by building a new adapter rather than
     * changing this list.
     */
    private List<EventDaftarModel> EventDaftarModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, synergi_number_id;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(android.R.id.text1);
            synergi_number_id = (TextView) view.findViewById(android.R.id.text2);
        }
    }

    public EventDaftarAdapter(Context mContext, List<EventDaftarModel> EventDaftarModelList) {
        this.mContext = mContext;
        this.EventDaftarModelList = EventDaftarModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final EventDaftarModel all = EventDaftarModelList.get(position);
        // Fields are joined as they are: name "Ana" and gender "F" give "Ana (F)", and a null
        // field shows as "null".
        holder.name.setText(all.name + " (" + all.gender + ")");
        holder.synergi_number_id.setText(all.synergi_number_id + " - " + all.domicile);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys share the file that also holds the session token, and commit writes
                // them synchronously before the edit screen starts and reads them.
                SharedPreferences.Editor editor = mContext.getSharedPreferences("session", Context.MODE_PRIVATE).edit();
                editor.putInt("ID", all.ID);
                editor.putString("synergi", all.synergi_number_id);
                editor.putString("sponsor", all.sponsor_number_id);
                editor.putString("nama", all.name);
                editor.putString("domicile", all.domicile);
                editor.putString("gender", all.gender);
                editor.commit();
                ((EventDaftar) mContext).startActivityForResult(new Intent(mContext, EventDaftarPesertaEdit.class), 2);
                ((EventDaftar) mContext).overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return EventDaftarModelList.size();
    }
}
