/*
 * Collects a shipping address and sends it to the server with a PUT request, then opens Home once
 * the server reports success. The province and city come from spinners that are filled from the
 * server. The street address, postal code and phone are typed in, and the location is picked on a
 * map screen. onCreate starts the province load. Picking a province loads its cities, and picking
 * a city stores that city's id. The text watchers and the submit button share the check methods,
 * which copy the trimmed text into the get* fields that Send later reads on a background thread.
 */
package evravik.projeku.sientabisnis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import evravik.projeku.sientabisnis.Komunitas.MapActivity;

public class RegisAlamat extends AppCompatActivity {
    EditText address,phone,kode_pos;
    Spinner provinsi,kota;;
    TextView alamat;
    LinearLayout LayoutDaftar;
    Animation shake;
    /**
     * The get* fields hold the last values taken from the check methods, the spinner listeners and
     * onActivityResult, and Send reads all of them. getaddress has no starting value; checkaddress
     * sets it, and the submit button always runs checkaddress before Send can be reached.
     */
    String getkode_pos="",getphone="",getaddress,url,url_provinsi,getkota="",getprovinsi ="",url_kota,getlat="",getlon="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regis_alamat);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        provinsi = (Spinner) findViewById(R.id.provinsi);
        kota = (Spinner) findViewById(R.id.kota);
        // url_provinsi must be assigned before ListProvinsi runs, because the background task
        // reads this field rather than taking a parameter.
        url_provinsi= A_Config.LINK+"shipping/province";
        ListProvinsi();
        // Only Send reads url, so assigning it after the province load has started has no effect
        // on that load.
        url = A_Config.LINK+"profile/shipping-address";

        LayoutDaftar = (LinearLayout) findViewById(R.id.LayoutDaftar);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        kode_pos = (EditText) findViewById(R.id.kode_pos);
        // Each watcher runs the matching check on every edit, so the error mark appears or clears
        // while the user types.
        kode_pos.addTextChangedListener(new RegisAlamat.text(kode_pos));

        address = (EditText) findViewById(R.id.address);
        address.addTextChangedListener(new RegisAlamat.text(address));

        phone = (EditText) findViewById(R.id.phone);
        phone.addTextChangedListener(new RegisAlamat.text(phone));

        alamat = (TextView) findViewById(R.id.alamat);
        alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RegisAlamat.this,MapActivity.class);
                // Request code 2 is the value onActivityResult checks for before it reads the
                // location.
                startActivityForResult(intent,2);
            }
        });

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The || stops at the first failing check, so one click marks only the first empty
                // field in the order address, phone, postal code. For example, if the address and
                // phone are both empty, only the address gets an error from this click.
                if (!checkaddress() || !checkphone() || !checkkode_pos())
                {
                    LayoutDaftar.startAnimation(shake);
                }
                else if(getlat.equals("") || getlon.equals(""))
                {
                    LayoutDaftar.startAnimation(shake);
                    Snackbar.make(findViewById(android.R.id.content), "Lokasi belum dipilih", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else {
                    // Send posts whatever getprovinsi and getkota hold. Both stay "" until the
                    // province and city spinners report a selection.
                    Send();
                }
            }
        });
    }
    // validasinya disini
    private boolean checkkode_pos() {
        // Besides validating, each check stores the trimmed text in the field that Send uses, so a
        // check must run before Send to give it current values.
        getkode_pos = kode_pos.getText().toString().trim();

        if (getkode_pos.isEmpty()) {
            kode_pos.setError("Kode pos tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkaddress() {
        getaddress = address.getText().toString().trim();

        if (getaddress.isEmpty()) {
            address.setError("Alamat tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    /**
     * One watcher instance is attached to each of the three fields. It picks the check to run from
     * the id of the view it was built with.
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
            // Ids other than the three listed fall through and nothing is checked.
            switch (view.getId()){
                case R.id.kode_pos:
                    checkkode_pos();
                    break;
                case R.id.address:
                    checkaddress();
                    break;
                case R.id.phone:
                    checkphone();
                    break;
            }
        }
    }

    private boolean checkphone() {
        getphone = phone.getText().toString().trim();

        if (getphone.isEmpty()) {
            phone.setError("No. phone tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return with data replaces the location. If the
        // map screen finishes without result data, the earlier coordinates and address text stay
        // as they were.
        if (requestCode == 2) {
            if (data != null) {
                getlat=data.getStringExtra("lat");
                getlon=data.getStringExtra("lon");
                alamat.setText( data.getStringExtra("address"));
            }
        }
    }

    /**
     * Fetches the provinces with the session token and shows their names in the provinsi spinner.
     * The ids are kept in a parallel array. A saved province is preselected if there is one, and a
     * selection listener triggers the city load.
     */
    public void ListProvinsi (){
        class ParsingNegara extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    String json =s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");
                    // The two arrays are filled at the same index. Spinner position i maps to
                    // id_provinsi[i], so picking the third entry sends the id in id_provinsi[2].
                    final String[] dataprovinsi = new String[hasilArray.length()];
                    final String[] id_provinsi = new String[hasilArray.length()];

                    for (int i = 0; i < hasilArray.length(); i++) {

                        JSONObject item = hasilArray
                                .getJSONObject(i);

                        dataprovinsi[i] = item.getString("province");
                        id_provinsi[i] = item.getString("province_id");
                    }
                    ArrayAdapter adapter = new ArrayAdapter(RegisAlamat.this,android.R.layout.simple_spinner_item,dataprovinsi);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    provinsi.setAdapter(adapter);
                    final SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                    // "-" is the default when no province has been saved. A saved value is matched
                    // against the display names by exact text, not by id.
                    String provinsi_peng = preferences.getString("provinsi_peng","-");
                    if (!provinsi_peng.equals("-")){
                        int spinnerPosition = adapter.getPosition(provinsi_peng);
                        provinsi.setSelection(spinnerPosition);
                    }

                    // The listener is attached after the adapter and preselection are set. The
                    // spinner still reports its current item once it is laid out, so the first
                    // city load starts without the user touching it.
                    provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            getprovinsi = id_provinsi[position];
                            // For example, a province id of "5" gives A_Config.LINK +
                            // "shipping/province/5/cities".
                            url_kota = A_Config.LINK+"shipping/province/"+getprovinsi+"/cities";
                            ListKota();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (Exception e) {
                    // Any exception lands here and shows the toast, including a null response
                    // (s.toString() throws) or a missing "data", "province" or "province_id"
                    // field. In that case the spinner keeps its earlier adapter and no listener is
                    // set.
                    Toast.makeText(RegisAlamat.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                // "Not Available" is sent as the token when the session holds none.
                String token = preferences.getString("token","Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String response=parsing.sendGetRequestParamCus(url_provinsi,token);
                return response;
            }
        }

        ParsingNegara tambah =new ParsingNegara();
        tambah.execute();
    }

    /**
     * Works the same way as ListProvinsi, but for the cities of the selected province, using
     * url_kota, which the province listener sets just before calling this.
     */
    public void ListKota (){
        class ParsingNegara extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Any failure, including a null response or a missing field, is told to the user
                // and leaves the spinner as it was.
                try {
                    String json =s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");

                    final String[] datakota = new String[hasilArray.length()];
                    final String[] id_kota= new String[hasilArray.length()];

                    for (int i = 0; i < hasilArray.length(); i++) {
                        JSONObject item = hasilArray.getJSONObject(i);
                        // The label joins type and name with a space. For example, type "Kota" and
                        // city_name "Bandung" give "Kota Bandung". A saved kota_peng must equal
                        // this joined text to be preselected.
                        datakota[i] = item.getString("type")+" "+item.getString("city_name");
                        id_kota[i] = item.getString("city_id");
                    }
                    ArrayAdapter adapter = new ArrayAdapter(RegisAlamat.this,android.R.layout.simple_spinner_item,datakota);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    kota.setAdapter(adapter);
                    final SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                    String kota_peng = preferences.getString("kota_peng","-");
                    if (!kota_peng.equals("-")){
                        int spinnerPosition = adapter.getPosition(kota_peng);
                        kota.setSelection(spinnerPosition);
                    }
                    kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Only the id is kept. The automatic report of the preselected or
                            // first item also sets getkota, so it is filled even if the user never
                            // opens this spinner.
                            getkota = id_kota[position];
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(RegisAlamat.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token = preferences.getString("token","Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String response=parsing.sendGetRequestParamCus(url_kota,token);
                return response;
            }
        }

        ParsingNegara tambah =new ParsingNegara();
        tambah.execute();
    }

    /**
     * Sends the collected address fields, the saved user id and the session token to the server.
     * On success it opens Home and closes this screen; on any other status it shows the server's
     * message.
     */
    public void Send (){
        class ParsingNegara extends AsyncTask<Void,Void,String> {
            /**
             * The dialog is created together with the task. It is shown before the request and
             * dismissed before parsing, so it also closes when parsing fails.
             */
            final AlertDialog progressDialog = new SpotsDialog(RegisAlamat.this, R.style.Custom);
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
                    String json =s.toString();
                    JSONObject jObj = new JSONObject(json);
                    String result  = jObj.getString("status");
                    // A response without "message" throws here and is treated like a failure, so
                    // it never reaches Home.
                    String getmessage = jObj.getString("message");
                    // Only a status of exactly "success" after trimming leaves this screen; any
                    // other status shows the server's message and stays here.
                    if (result.trim().equals("success")){

                        Intent i = new Intent(RegisAlamat.this, Home.class);
                        startActivity(i);
                        // Finishing after starting Home takes this screen off the back stack, so
                        // going back from Home does not return here. The zero transition turns off
                        // the switch animation.
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        Toast.makeText(RegisAlamat.this, "" + getmessage, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(RegisAlamat.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token = preferences.getString("token","Not Available");
                String id_peng = preferences.getString("id_peng","Not Available");
                HashMap<String, String> input = new HashMap<>();
                input.put("id",id_peng);
                input.put("province_id",getprovinsi);
                input.put("city_id",getkota);
                input.put("address",getaddress);
                input.put("postal_code",getkode_pos);
                input.put("phone",getphone);
                input.put("lat",getlat);
                // The longitude is sent under the key "long", not "lon".
                input.put("long",getlon);
                A_ParsingRequest parsing = new A_ParsingRequest();
                String response=parsing.sendPutRequestCus(url,input,token);
                return response;
            }
        }

        ParsingNegara tambah =new ParsingNegara();
        tambah.execute();
    }

    @Override
    public void onBackPressed() {
        // Going back is blocked here, so this screen can only be left through a successful Send.
        Toast.makeText(this, "Tombol back tidak bisa ditekan", Toast.LENGTH_LONG).show();
    }
}
