/*
 * Collects a counselor ID and a country, plus a province and city for Indonesia, then posts a
 * registration for the member stored in the session. Choosing a country either loads provinces
 * from the server or hides the two lower spinners and resets their codes to "0"; choosing a
 * province then loads its cities. Each choice writes a shared code field, and the register button
 * joins those fields with the member ID into number_id before Send posts it. All three network
 * calls run as AsyncTasks that read the session token in the background and update views in
 * onPostExecute on the main thread.
 */
package evravik.projeku.sientabisnis;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;

public class Register2 extends AppCompatActivity {
    LinearLayout LayoutLogin;
    Animation shake;
    EditText counselor_id;
    /**
     * getcounselor_id is filled by checkcounselor_id and getfinal by the register button; Send's
     * background thread reads both, so they must be set before Send runs.
     */
    String getcounselor_id, getfinal, getid_member;
    Spinner negara, kota, provinsi;
    /**
     * neg and neg_code are matched by index: the spinner shows neg and the listener takes neg_code
     * at the same position, so position 2 gives "US". A new country must go into both arrays at
     * the same place.
     */
    String[] neg = {"Indonesia", "Malaysia", "Amerika Serikat", "Hongkong", "New Zealand", "Timor Leste"};
    String[] neg_code = {"IN", "MY", "US", "HK", "NZ", "TL"};
    /**
     * getprovinsi and getkota start as "0" and return to "0" for any country other than Indonesia,
     * so those countries put "00" between the country code and the member ID. url_kota stays null
     * until a province is chosen.
     */
    String url_provinsi = A_Config.LINK+"shipping/province", getkota = "0", url_kota, getprovinsi = "0", getnegara = "";
    String url_sieta = A_Config.LINK+"register/member?type=sieta";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
        // Read once here; a missing value leaves the text "Not Available", which then goes into
        // both number_id and synergi_number_id.
        getid_member = preferences.getString("synergi_number_id", "Not Available");

        LayoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        counselor_id = (EditText) findViewById(R.id.counselor_id);
        // The watcher rechecks the field after every edit, so the empty-field error appears and
        // clears while the user types.
        counselor_id.addTextChangedListener(new text(counselor_id));

        negara = (Spinner) findViewById(R.id.negara);
        kota = (Spinner) findViewById(R.id.kota);
        provinsi = (Spinner) findViewById(R.id.provinsi);

//1 Select Negara
        ArrayAdapter negaraAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, neg);
        negaraAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        negara.setAdapter(negaraAdapter);
        // A Spinner normally reports its initial selection once laid out, so with Indonesia at
        // position 0 the provinces load as soon as the screen opens.
        negara.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                getnegara = neg_code[position];
                if (getnegara.equals("IN")){
                    ListProvinsi();
                    kota.setVisibility(View.VISIBLE);
                    provinsi.setVisibility(View.VISIBLE);
                }else{
                    // Resetting both codes keeps an earlier Indonesian province or city out of
                    // number_id after another country is chosen.
                    getkota = "0";
                    getprovinsi = "0";
                    kota.setVisibility(View.GONE);
                    provinsi.setVisibility(View.GONE);
                }
            }
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        /* Hub */
        TextView hub = (TextView) findViewById(R.id.hub);
        hub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link in whatever app handles ACTION_VIEW for it; if no app can,
                // startActivity throws.
                Uri uri = Uri.parse("https://wa.me/6280000000000");
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(shareIntent);
            }
        });

        Button btnDaftar = (Button) findViewById(R.id.btnDaftar);
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // number_id = country code + province id + city id + member id
                getfinal = getnegara +getprovinsi+ getkota+ getid_member;
                // A failed check shakes the form and sends nothing; the check also stores the
                // trimmed ID that Send posts.
                if (!checkcounselor_id()) {
                    LayoutLogin.startAnimation(shake);
                } else {
                    Send();
                }
            }
        });
    }

    private boolean checkcounselor_id() {
        boolean valid = true;
        // Trimming means an ID made only of spaces counts as empty.
        getcounselor_id = counselor_id.getText().toString().trim();

        if (getcounselor_id.isEmpty()) {
            counselor_id.setError("ID Koseler tidak boleh kosong");
            valid = false;
        }
        return valid;
    }

    /**
     * Loads provinces using the session token. Any failure, including a null or malformed
     * response, is caught and told to the user, and the spinner keeps its previous contents.
     */
    public void ListProvinsi() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                try {
                    String json = string.toString();
                    // Expects an object whose "data" array holds objects with "province" and
                    // "province_id"; any missing key throws and lands in the catch below.
                    JSONArray hasilArray = new JSONObject(json).getJSONArray("data");
                    // data holds the labels shown and data_id the ids at the same index, so a
                    // spinner position maps straight to an id.
                    final String[] data = new String[hasilArray.length()];
                    final String[] data_id = new String[hasilArray.length()];
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        data[it] = coun.getString("province");
                        data_id[it] = coun.getString("province_id");
                    }

    //2 Select Provinsi
                    ArrayAdapter provinsiAdapter = new ArrayAdapter(Register2.this, android.R.layout.simple_spinner_item, data);
                    provinsiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    provinsi.setAdapter(provinsiAdapter);
                    provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                                // Each province choice rebuilds url_kota before calling ListKota,
                                // whose background task reads that field; getkota keeps its old
                                // value until the new city list arrives.
                                getprovinsi = data_id[position];
                                url_kota = A_Config.LINK+"shipping/province/"+getprovinsi+"/cities";
                                ListKota();
                        }

                        public void onNothingSelected(AdapterView<?> adapter) {
                        }
                    });
                }catch (Exception e){
                    Toast.makeText(Register2.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
                String token = preferences.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String response = parsing.sendGetRequestParamCus(url_provinsi, token);
                return response;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * Loads the cities for the province in url_kota. Failures are told the same way as in
     * ListProvinsi.
     */
    public void ListKota() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                try {
                    String json = string.toString();
                    JSONArray hasilArray = new JSONObject(json).getJSONArray("data");
                    final String[] data = new String[hasilArray.length()];
                    final String[] data_id = new String[hasilArray.length()];
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        // The label joins type and name with a space, so type "Kota" and name
                        // "Bandung" show as "Kota Bandung"; only city_id is stored for number_id.
                        data[it] = coun.getString("type")+" "+coun.getString("city_name");
                        data_id[it] = coun.getString("city_id");
                    }

                    //3 Select Kota
                    ArrayAdapter kotaAdapter = new ArrayAdapter(Register2.this, android.R.layout.simple_spinner_item, data);
                    kotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    kota.setAdapter(kotaAdapter);
                    kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                            // This is the only place getkota receives a real city id; an empty
                            // city list triggers no selection and leaves it at its previous value.
                            getkota = data_id[position];
                        }
                        public void onNothingSelected(AdapterView<?> adapter) {
                        }
                    });
                }catch (Exception e){
                    Toast.makeText(Register2.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
                String token = preferences.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String response = parsing.sendGetRequestParamCus(url_kota, token);
                return response;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * Posts the registration behind a progress dialog. Only status "success" shows the message and
     * moves to Login. Any other status shows the server's message, and a failed request or parse
     * says so; both stay on this screen.
     */
    public void Send(){
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            /**
             * Built together with the task, so each Send call gets its own dialog.
             */
            final AlertDialog progressDialog = new SpotsDialog(Register2.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                // Dismissed before parsing so the dialog closes even when the response is null or
                // not valid JSON.
                progressDialog.dismiss();
                try {
                    String json = string.toString();
                    JSONObject jObj = new JSONObject(json);
                    // Both status and message are required; a response without message goes to the
                    // catch even when its status is success.
                    String result_status = jObj.getString("status");
                    String getmessage = jObj.getString("message");
                    if (result_status.trim().equals("success")) {
                        Toast.makeText(Register2.this, "" + getmessage, Toast.LENGTH_LONG).show();

                        Intent i = new Intent(Register2.this, Login.class);
                        startActivity(i);
                        // finish removes this screen, so Back from Login does not return to the
                        // form.
                        finish();
                    } else {
                        Toast.makeText(Register2.this, "" + getmessage, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Toast.makeText(Register2.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
                // Missing session values are sent as the text "Not Available" rather than left
                // out.
                String token = preferences.getString("token", "Not Available");
                String email = preferences.getString("email", "Not Available");
                String sponsor_number_id = preferences.getString("sponsor_number_id", "Not Available");

                HashMap<String, String> postParams = new HashMap<String, String>();
                postParams.put("email", email);
                postParams.put("synergi_number_id", getid_member);
                postParams.put("sponsor_number_id", sponsor_number_id);
                postParams.put("counselor_number_id", getcounselor_id);
                // getfinal and getcounselor_id were set on the main thread by the click handler
                // before execute was called.
                postParams.put("number_id", getfinal);
                A_ParsingRequest parsing = new A_ParsingRequest();
                String response = parsing.sendPostRequestCus(url_sieta, postParams, token);
                return response;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * Shared watcher that uses the watched view's id to pick which check to run; only counselor_id
     * has a check, and any other id does nothing.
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
                case R.id.counselor_id:
                    checkcounselor_id();
                    break;
            }
        }
    }
}
