/*
 * Takes an ID number from one field, rejects it when blank by marking the field and shaking the
 * form, and otherwise posts it to the forgot-password endpoint with the session token. The button
 * handler runs the check first. That check stores the trimmed text in a field, and the background
 * task reads that field, so Send relies on the check having just run. When the answer parses with
 * both status and message, the message is shown as a toast. The screen closes only when the status
 * is success.
 */
package evravik.projeku.sientabisnis;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;

/**
 * Asks the server for a new password for the typed ID number and shows its answer.
 */
public class ForgotPassword extends AppCompatActivity {
    EditText number_id;
    LinearLayout LayoutLogin;
    Animation shake;
    /**
     * The trimmed ID number. checknumber_id sets it, and Send's task later reads it on the
     * background thread.
     */
    String getnumber_id;
    /**
     * Built once, when the activity is created, from the base LINK.
     */
    String url = A_Config.LINK + "forgot-password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        LayoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        // Loaded once and reused; each failed check restarts it on the whole form.
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        number_id = (EditText) findViewById(R.id.number_id);

        Button btnKirim = (Button) findViewById(R.id.btnKirim);
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send runs only after a non-blank value has been stored; a blank field shakes the
                // form instead.
                if (checknumber_id()) {
                    Send();
                } else {
                    LayoutLogin.startAnimation(shake);
                }
            }
        });
    }

    private boolean checknumber_id() {
        // The text is trimmed first, so an entry of only spaces counts as empty.
        getnumber_id = number_id.getText().toString().trim();
        if (getnumber_id.isEmpty()) {
            number_id.setError("ID Number tidak boleh kosong");
            return false;
        }
        return true;
    }

    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            /**
             * A new dialog is built for each Send. It shows before the request and is dismissed
             * when the answer arrives, whether or not the answer parses.
             */
            final AlertDialog progressDialog = new SpotsDialog(ForgotPassword.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                try {
                    // status is read before the toast. A body without status, or one that is not
                    // JSON, therefore skips both the toast and the close through the caught
                    // exception.
                    JSONObject jObj = new JSONObject(s);
                    String result = jObj.getString("status");
                    Toast.makeText(ForgotPassword.this, "" + jObj.getString("message"), Toast.LENGTH_LONG).show();
                    // Whitespace around the status is ignored. Any other status keeps the screen
                    // open, so the user can edit the number and send again.
                    if (result.trim().equals("success")) {
                        finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
                // With no stored token, the literal Not Available is sent in its place.
                String token = preferences.getString("token", "Not Available");
                HashMap<String, String> input = new HashMap<>();
                // number_id is the only form field sent.
                input.put("number_id", getnumber_id);
                A_ParsingRequest parsing = new A_ParsingRequest();
                return parsing.sendPostRequestCus(url, input, token);
            }
        }
        new ParsingNegara().execute();
    }
}
