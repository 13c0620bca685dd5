package evravik.projeku.sientabisnis.Mart;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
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
import evravik.projeku.sientabisnis.Adapter.MartAdapter;
import evravik.projeku.sientabisnis.Adapter.MartModel;
import evravik.projeku.sientabisnis.R;

/**
 * The product list. A tap on a product opens MartProduk.
 */
public class Mart extends AppCompatActivity {
    private RecyclerView recyclerView;
    String url = A_Config.LINK + "product/index?per_page=10000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_list_teman);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Mart");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        View();
    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(Mart.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                List<MartModel> MartModelList = new ArrayList<>();
                try {
                    JSONArray hasilArray = new JSONObject(s).getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        MartModel MartModelData = new MartModel();
                        MartModelData.ID = coun.getString("id");
                        MartModelData.Title = coun.getString("name");
                        MartModelData.imageView = coun.getString("image");
                        MartModelList.add(MartModelData);
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(Mart.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(new MartAdapter(Mart.this, MartModelList));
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
