/*
 * Shows the member's total CV, fetched once in onCreate by an AsyncTask behind a spinner dialog.
 * The request carries the session token read from "session", and the answer is read as an object
 * whose data holds total_cv. The detail button only opens another screen and shares no state with
 * this one.
 */
package evravik.projeku.sientabisnis.CV;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.R;

/**
 * The CV screen: the member's total CV over all stockists, and the way to the CV per stockist
 * (CVDetail).
 */
public class CV extends AppCompatActivity {
    TextView total;
    /**
     * No id or query is added to this URL, so the token is the only per-user value sent.
     */
    String url = A_Config.LINK + "cv-request/total";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("CV");

        total = (TextView) findViewById(R.id.total);
        findViewById(R.id.btnDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CV.this, CVDetail.class);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });

        // Runs after the views are bound, because onPostExecute writes into total.
        View();
    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(CV.this, R.style.Custom);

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
                    // A status-code reply such as "401", or the "" from a failed connection, is
                    // not a JSON object, so parsing throws and the text keeps its layout value.
                    // For data {"total_cv": 150} the text becomes "150 CV", because getString also
                    // turns a number into text.
                    JSONObject jObj = new JSONObject(s);
                    total.setText(jObj.getJSONObject("data").getString("total_cv") + " CV");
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
            // finishAfterTransition closes the screen and runs a shared-element exit transition
            // when one is set.
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
