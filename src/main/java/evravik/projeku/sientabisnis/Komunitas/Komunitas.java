package evravik.projeku.sientabisnis.Komunitas;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.KomunitasAdapter;
import evravik.projeku.sientabisnis.Adapter.KomunitasModel;
import evravik.projeku.sientabisnis.R;

/**
 * The caller's health parties. A tap on one stores its id and opens KomunitasEdit, which opens
 * this list again after a save.
 */
public class Komunitas extends AppCompatActivity {
    private RecyclerView recyclerView;
    String url = A_Config.LINK + "health-party/index?per_page=10000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_list_teman);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Komunitas");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        View();
    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(Komunitas.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                List<KomunitasModel> KomunitasModelList = new ArrayList<>();
                try {
                    JSONArray hasilArray = new JSONObject(s).getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        KomunitasModel KomunitasModelData = new KomunitasModel();
                        KomunitasModelData.ID = coun.getString("id");
                        KomunitasModelData.program_name = coun.getString("program_name");
                        KomunitasModelData.day = coun.getString("day");
                        KomunitasModelData.frequency_activity = coun.getString("frequency_activity");
                        KomunitasModelList.add(KomunitasModelData);
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(Komunitas.this));
                    recyclerView.setAdapter(new KomunitasAdapter(Komunitas.this, KomunitasModelList));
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
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
