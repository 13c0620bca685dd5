package evravik.projeku.sientabisnis.Consultation;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.DownlineJadwalModel;
import evravik.projeku.sientabisnis.R;

/**
 * The consultation requests of the downline stored as consumer_id: date and type of each.
 */
public class DownlinePermintaan extends AppCompatActivity {
    private RecyclerView recyclerView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_list_teman);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        String consumer_id = getSharedPreferences("session", MODE_PRIVATE).getString("consumer_id", "-");
        url = A_Config.LINK + "downline/request/" + consumer_id;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Permintaan Konsultasi");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        View();
    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(DownlinePermintaan.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                final List<DownlineJadwalModel> list = new ArrayList<>();
                try {
                    JSONArray hasilArray = new JSONObject(s).getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        DownlineJadwalModel data = new DownlineJadwalModel();
                        data.ID = coun.getString("id");
                        data.konseling_date_request = coun.getString("activity_date");
                        data.type = coun.getString("type");
                        list.add(data);
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(DownlinePermintaan.this));
                    recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.status_frag_item, parent, false)) {
                            };
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                            ((TextView) holder.itemView.findViewById(R.id.no_order)).setText(list.get(position).konseling_date_request);
                            ((TextView) holder.itemView.findViewById(R.id.status)).setText(list.get(position).type);
                        }

                        @Override
                        public int getItemCount() {
                            return list.size();
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                return new A_ParsingRequest().sendGetRequestParamCus(url, token);
            }
        }
        new ParsingDetox().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // DownlineDetail finished when it opened this screen, so Up starts it again.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, DownlineDetail.class));
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
