/*
 * Lists the stored downline's consultation requests, with its row adapter defined inline rather
 * than as a separate class. The consumer_id read from "session" decides whose requests are
 * fetched, and Up leads back to DownlineDetail instead of just finishing.
 */
package evravik.projeku.sientabisnis.Consultation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.DownlineJadwalModel;
import evravik.projeku.sientabisnis.ListScreen;
import evravik.projeku.sientabisnis.R;

/**
 * The consultation requests of the downline stored as consumer_id: date and type of each.
 */
public class DownlinePermintaan extends ListScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.chart_list_teman, "Permintaan Konsultasi");
        String consumer_id = getSharedPreferences("session", MODE_PRIVATE).getString("consumer_id", "-");
        // With no consumer_id stored, the request goes to "downline/request/-".
        View(A_Config.LINK + "downline/request/" + consumer_id);
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray hasilArray) throws JSONException {
        // Declared final so the anonymous adapter below can read it; the adapter keeps this list
        // from here on.
        final List<DownlineJadwalModel> list = new ArrayList<>();
        for (int it = 0; it < hasilArray.length(); it++) {
            JSONObject coun = hasilArray.getJSONObject(it);
            DownlineJadwalModel data = new DownlineJadwalModel();
            // Rows have no click action.
            data.ID = coun.getString("id");
            data.konseling_date_request = coun.getString("activity_date");
            data.type = coun.getString("type");
            list.add(data);
        }
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // row; in the reused status_frag_item layout, no_order shows the date and status
                // shows the type.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.status_frag_item, parent, false)) {
                };
            }

            // Views are looked up on every bind, because this holder keeps no references to them.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.no_order)).setText(list.get(position).konseling_date_request);
                ((TextView) holder.itemView.findViewById(R.id.status)).setText(list.get(position).type);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // DownlineDetail finished when it opened this screen, so Up starts it again.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, DownlineDetail.class));
            // finish drops this screen, so Back from the new DownlineDetail does not come here
            // again.
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
