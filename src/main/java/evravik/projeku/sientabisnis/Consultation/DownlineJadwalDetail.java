/*
 * Fetches one schedule entry and fills three text views with its date, type and note. The id comes
 * from the "session" preferences, so the screen shows whichever entry was stored there last. The
 * request runs once, in an AsyncTask behind a spinner dialog, with the session token as the Bearer
 * value.
 */
package evravik.projeku.sientabisnis.Consultation;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.R;

/**
 * One entry of a downline's business schedule, by the id_schedule that DownlineJadwalAdapter stores.
 */
public class DownlineJadwalDetail extends AppCompatActivity {
    TextView tanggal, type, note;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downline_jadwal_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // With no id_schedule stored, the URL ends in "/detail/-" and the request is still sent.
        String id_schedule = getSharedPreferences("session", MODE_PRIVATE).getString("id_schedule", "-");
        // url has to be set before View runs, because doInBackground reads this field.
        url = A_Config.LINK + "downline/business-schedule/detail/" + id_schedule;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Jadwal");

        tanggal = (TextView) findViewById(R.id.tanggal);
        type = (TextView) findViewById(R.id.type);
        note = (TextView) findViewById(R.id.note);
        View();
    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(DownlineJadwalDetail.this, R.style.Custom);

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
                    // Expects data to hold activity_date, type and note. A missing key, a
                    // status-code reply such as "404", or "" from a failed connection throws, and
                    // any views filled before the failing key keep their new text.
                    JSONObject data = new JSONObject(s).getJSONObject("data");
                    tanggal.setText(data.getString("activity_date"));
                    type.setText(data.getString("type"));
                    note.setText(data.getString("note"));
                } catch (Exception e) {
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // With no token stored, the literal "Not Available" is sent as the Bearer value.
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
