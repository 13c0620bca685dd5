/*
 * Loads a list of people from the server and shows each as a row with an average score. onCreate
 * sets up the toolbar and finds the RecyclerView, then calls View(), which starts a background
 * task. The task's doInBackground sends an authenticated GET with the session token. Its
 * onPostExecute then runs on the main thread, turns the "data" array into NamaModel objects and
 * installs a new adapter over them. A loading dialog stays up for the whole round trip, and the Up
 * button closes the screen.
 */
package evravik.projeku.sientabisnis.Chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.ChatListTemanAdapter;
import evravik.projeku.sientabisnis.Adapter.NamaModel;
import evravik.projeku.sientabisnis.R;

public class ChatListTeman extends AppCompatActivity {

    /**
     * Rebuilt from scratch on each response, and the new adapter receives this same list instance.
     */
    private List<NamaModel> NamaModelList;
    private RecyclerView recyclerView;
    private ChatListTemanAdapter adapter;
    /**
     * Built once, when the activity instance is constructed. Only one request is made, so the
     * screen shows whatever single response the server gives for this query.
     */
    String url = A_Config.LINK+"list-name/index?per_page=10000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_list_teman);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must come after recyclerView is assigned, because onPostExecute writes to that field.
        View();
    }

    private void View(){
        // Declared inside the method so it can reach the activity's fields and context. A fresh
        // instance is created per call because an AsyncTask instance can only be executed once.
        class ParsingDetox extends AsyncTask<Void,Void,String> {
            /**
             * Built with the activity as its context, so it appears over this screen and is
             * dismissed before parsing starts.
             */
            final AlertDialog loading = new SpotsDialog(ChatListTeman.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                NamaModelList = new ArrayList<>();

                // Any failure here, including a failed request or a missing key, leaves the
                // RecyclerView without an adapter and shows a message. The dialog is already
                // dismissed.
                try {
                    String json=s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        // Scores come as strings. One non-numeric value throws and drops the whole
                        // list, not just that entry, with the message below.
                        int financial = Integer.parseInt(coun.getString("financial_score"));
                        int healthy = Integer.parseInt(coun.getString("healthy_score"));
                        int business = Integer.parseInt(coun.getString("business_score"));
                        // Dividing by 3.0 keeps the fraction. Scores 4, 5 and 5 give 14 / 3.0 =
                        // 4.67, where integer division would give 4.
                        double total = (financial + healthy + business) / 3.0;

                        NamaModel NamaModelData = new NamaModel();
                        NamaModelData.ID = coun.getString("id");
                        // Name and mobile are trimmed, while email is stored exactly as sent.
                        NamaModelData.name = coun.getString("name").trim();
                        NamaModelData.mobile = coun.getString("mobile").trim();
                        NamaModelData.email = coun.getString("email");
                        NamaModelData.bintang= total;
                        NamaModelList.add(NamaModelData);
                    }

                    adapter = new ChatListTemanAdapter(ChatListTeman.this, NamaModelList);
                    // Layout manager, animator and a fresh adapter are all set together on each
                    // successful load.
                    recyclerView.setLayoutManager(new LinearLayoutManager(ChatListTeman.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(ChatListTeman.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                SharedPreferences sharedPreferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                // Runs off the main thread. If no token is stored, the literal "Not Available" is
                // sent in its place.
                String token =  sharedPreferences.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Finishes the activity and runs a shared-element return transition where the platform
            // supports one.
            ActivityCompat.finishAfterTransition(this);
        }
        else {
            // Any other item goes to the default handling, and its result is returned.
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }
}
