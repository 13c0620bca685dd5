/*
 * Collects participants for one event locally and submits them in one POST. The list on screen is
 * rebuilt from RealmHelper: View sets a new adapter, and onActivityResult calls View again after
 * the add screen (request 1) or the row edit screen (request 2) reports a change. Send takes a
 * snapshot of the stored participants and posts it with the session token. On success it calls
 * deleteAllData with each snapshot ID and moves to Home.
 */
package evravik.projeku.sientabisnis.Event;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.EventDaftarAdapter;
import evravik.projeku.sientabisnis.Adapter.EventDaftarModel;
import evravik.projeku.sientabisnis.Home;
import evravik.projeku.sientabisnis.R;
import evravik.projeku.sientabisnis.RealmDatabase.RealmHelper;

/**
 * Registration for the event stored under event_id. The participants are kept by RealmHelper until
 * submit sends them; a registered ticket goes to the invoices on Home.
 */
public class EventDaftar extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * The register endpoint, fixed in onCreate from the stored event_id.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_daftar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // With no event_id stored, the URL becomes "health-event/-/register".
        String event_id = getSharedPreferences("session", MODE_PRIVATE).getString("event_id", "-");
        url = A_Config.LINK + "health-event/" + event_id + "/register";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Daftar Peserta");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btnTambah).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; rows use 2, and the result handler below ignores the request
                // code.
                startActivityForResult(new Intent(EventDaftar.this, EventDaftarPesertaInput.class), 1);
                overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send();
            }
        });

        View();
    }

    private void View() {
        // Replacing the adapter redraws the whole list from storage, so no notify calls are needed
        // when participants change.
        recyclerView.setAdapter(new EventDaftarAdapter(this, new RealmHelper(this).AmbilDataPeserta()));
    }

    /** The input and edit screens both answer RESULT_FIRST_USER once they have changed the list. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, a plain cancel included, leaves the list unchanged.
        if (resultCode == RESULT_FIRST_USER) {
            View();
        }
    }

    private void Send() {
        final HashMap<String, String> par = new HashMap<>();
        // Declared final so the task can pass these same IDs to deleteAllData after success;
        // participants added in the meantime are not in this snapshot.
        final List<EventDaftarModel> peserta = new RealmHelper(this).AmbilDataPeserta();
        for (int i = 0; i < peserta.size(); i++) {
            // Two participants give participants[0][name] through participants[1][domicile], ten
            // keys in all, and the stored ID is never sent. An empty list still posts, with an
            // empty form body.
            par.put("participants[" + i + "][name]", peserta.get(i).name);
            par.put("participants[" + i + "][synergi_number_id]", peserta.get(i).synergi_number_id);
            par.put("participants[" + i + "][sponsor_number_id]", peserta.get(i).sponsor_number_id);
            par.put("participants[" + i + "][gender]", peserta.get(i).gender);
            par.put("participants[" + i + "][domicile]", peserta.get(i).domicile);
        }

        class ParsingNegara extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(EventDaftar.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(s);
                    // The server's message is shown for success and failure alike; a reply that is
                    // not JSON shows nothing and leaves storage unchanged.
                    Toast.makeText(EventDaftar.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                    if (jObj.getString("status").trim().equals("success")) {
                        RealmHelper realmHelper = new RealmHelper(EventDaftar.this);
                        for (EventDaftarModel p : peserta) {
                            // Called once for each submitted participant, with that participant's
                            // ID.
                            realmHelper.deleteAllData(p.ID);
                        }
                        // The ticket invoice waits for payment among the invoices on Home.
                        startActivity(new Intent(EventDaftar.this, Home.class));
                        // finish removes this screen, so Back from Home does not return to a
                        // submitted registration.
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // With no token stored, the literal "Not Available" is sent as the Bearer value.
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                return new A_ParsingRequest().sendPostRequestCus(url, par, token);
            }
        }
        new ParsingNegara().execute();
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
