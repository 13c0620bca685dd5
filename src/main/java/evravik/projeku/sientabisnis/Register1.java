/*
 * First registration step. It checks an email, a member number and a sponsor number, then posts
 * them to the server's validate endpoint. On success it saves the three values in the "session"
 * preferences and opens Register2. The text watchers and the button share the check methods, which
 * copy the trimmed text into the get* fields that Send reads on a background thread.
 */
package evravik.projeku.sientabisnis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;

public class Register1 extends AppCompatActivity {
    EditText sponsor_id, email, number_id;
    LinearLayout LayoutDaftar;
    Animation shake;
    String  url,getsponsor_id="", getemail="", getnumber_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The "type=sieta" query parameter is fixed and sent with every validation request.
        url = A_Config.LINK + "register/validate?type=sieta";

        LayoutDaftar = (LinearLayout) findViewById(R.id.LayoutDaftar);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        sponsor_id = (EditText) findViewById(R.id.sponsor_id);
        sponsor_id.addTextChangedListener(new text(sponsor_id));

        email = (EditText) findViewById(R.id.email);
        email.addTextChangedListener(new text(email));

        number_id = (EditText) findViewById(R.id.number_id);
        number_id.addTextChangedListener(new text(number_id));

        TextView hub = (TextView) findViewById(R.id.hub);
        hub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://wa.me/620000000000");

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
            }
        });

        Button btnDaftar = (Button) findViewById(R.id.btnDaftar);
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The || stops at the first failing check, in the order email, member number,
                    // sponsor, so one click marks only the first invalid field.
                    if (!checkemail() || !checknumber_id() || !checksponsor_id()) {
                        LayoutDaftar.startAnimation(shake);
                    } else {
                        Send();
                    }
            }
        });
    }

    private boolean checksponsor_id() {
        getsponsor_id = sponsor_id.getText().toString().trim();

        if (getsponsor_id.isEmpty()) {
            sponsor_id.setError("sponsor_id tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    /**
     * One instance is attached to each field. It re-runs the matching check after every edit,
     * using the id of the view it was built with.
     */
    private class text implements TextWatcher {
        private View view;

        private text(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.sponsor_id:
                    checksponsor_id();
                    break;
                case R.id.email:
                    checkemail();
                    break;
                case R.id.number_id:
                    checknumber_id();
                    break;
            }
        }
    }

    private boolean checkemail() {
        boolean check;
        getemail = email.getText().toString().trim();
        Pattern pattern;
        Matcher matcher;

        String Email_Pattern = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
        pattern = Pattern.compile(Email_Pattern);
        matcher = pattern.matcher(getemail);

        // Empty text is tested first, so it gets its own message instead of the format error.
        if (getemail.isEmpty()) {
            check = false;
            email.setError("Email tidak boleh kosong");
        } else if (!(matcher.find())) {
            check = false;
            email.setError("Email tidak sesuai !!");
        } else {
            check = true;
        }
        return check;
    }

    private boolean checknumber_id() {
        getnumber_id = number_id.getText().toString().trim();

        if (getnumber_id.isEmpty()) {
            number_id.setError("No. number_id tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            final AlertDialog progressDialog = new SpotsDialog(Register1.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is closed before parsing, so it disappears even when the response is
                // null or malformed and the catch runs.
                progressDialog.dismiss();
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    String result = jObj.getString("status");
                    String getmessage = jObj.getString("message");
                    if (result.trim().equals("success")) {
                        // The server's message is shown on success as well as on failure.
                        Toast.makeText(Register1.this, "" + getmessage, Toast.LENGTH_LONG).show();
                        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("email", getemail);
                        editor.putString("synergi_number_id", getnumber_id);
                        editor.putString("sponsor_number_id", getsponsor_id);
                        // commit writes synchronously, so the three values are saved before
                        // Register2 starts. They are stored under the same keys used in the
                        // request.
                        editor.commit();
                        Intent i = new Intent(Register1.this, Register2.class);
                        startActivity(i);
                        // This screen is not finished, so going back from Register2 returns here
                        // with the fields still filled in.
                        overridePendingTransition(0, 0);
                    } else {
                        Toast.makeText(Register1.this, "" + getmessage, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Register1.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                HashMap<String, String> input = new HashMap<>();
                input.put("email", getemail);
                input.put("synergi_number_id", getnumber_id);
                input.put("sponsor_number_id", getsponsor_id);
                A_ParsingRequest parsing = new A_ParsingRequest();
                // No session token is passed, unlike the requests in RegisAlamat. The body holds
                // only the three typed values.
                String response = parsing.sendPostRequest(url, input);
                return response;
            }
        }

        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }
}
