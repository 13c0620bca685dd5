/*
 * Activity with a registration form that posts an email and, depending on the chosen type,
 * member-related IDs plus a country, province and city code to one of two server endpoints. The
 * type spinner decides which fields are shown, which validators run on submit, and which payload
 * Send builds. The country spinner decides whether provinces are fetched. Province and city lists
 * come from chained background GET requests: picking a province stores its id, rebuilds url_kota,
 * then fetches that province's cities. Field values, selected codes and URLs live in shared fields
 * that validators and listeners write and the background tasks read; a success reply opens Mega
 * and closes this screen.
 */
package evravik.projeku.sientabisnis.Mega;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

/**
 * Form state is kept in fields rather than passed between methods, so the order in which
 * validators and listeners run decides what each request sends.
 */
public class Member extends AppCompatActivity {

    /**
     * Container that plays the shake animation whenever a submit fails validation.
     */
    LinearLayout LayoutLogin;

    Animation shake;
    /**
     * Each of these four inputs gets its own text watcher that re-runs the matching validator on
     * every edit.
     */
    EditText email, id_member, id_koseler, id_saya;
    TextView text_negara, text_kota, text_provinsi;
    TextView textCartItemCount;

    Spinner negara, kota, provinsi;
    /**
     * Labels for the type spinner. The click handler and Send compare against these exact strings,
     * so renaming an entry here changes which branch runs.
     */
    String[] tipe = { "Konsumen to Member", "Member", "Sieta Member"};
    /**
     * neg and neg_code are parallel arrays: the country at position i sends neg_code[i], e.g.
     * position 1 "Malaysia" gives "MY". Both must keep the same length and order.
     */
    String[] neg = { "Indonesia", "Malaysia", "Amerika Serikat", "Hongkong", "New Zealand", "Timor Leste"};
    String[] neg_code = { "IN", "MY", "US", "HK", "NZ", "TL"};

    /**
     * getnegara starts empty, so getfinal has no country prefix until the country spinner reports
     * a selection. url_kota stays unset until a province is chosen.
     */
    String getemail, getid_member, getid_koseler, getid_saya, gettype, getnegara = "",
            getfinal,url_kota, url_provinsi = A_Config.LINK +"shipping/province";
    /**
     * Province and city ids default to "0" and are reset to "0" whenever a country other than
     * Indonesia is picked, so getfinal still gets those two characters for other countries.
     */
    String getkota = "0", getprovinsi = "0";

    /**
     * Sieta Member submissions go to url_sieta, while the other two types both post to
     * url_synergi.
     */
    String url_sieta = A_Config.LINK+"member/sieta";
    String url_synergi = A_Config.LINK+"member/synergi";

    /**
     * Read once in onCreate from the "total_qty" preference, so the badge does not change while
     * this screen stays open.
     */
    int mCartItemCount;

    /* Start Activity */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Same "session" preference file that each background task reads the token from.
        SharedPreferences sessionQty = getSharedPreferences("session", Context.MODE_PRIVATE);
        mCartItemCount = sessionQty.getInt("total_qty", 0);

        /* Toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the up arrow, which onOptionsItemSelected receives as android.R.id.home and
        // handles by finishing this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        /* Close Toolbar */

        LayoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        email = (EditText) findViewById(R.id.email);
        // Each watcher is bound to its own view so that afterTextChanged can pick the validator by
        // that view's id.
        email.addTextChangedListener(new Member.text(email));
        id_member = (EditText) findViewById(R.id.id_member);
        id_member.addTextChangedListener(new Member.text(id_member));
        id_koseler = (EditText) findViewById(R.id.id_koseler);
        id_koseler.addTextChangedListener(new Member.text(id_koseler));
        id_saya = (EditText) findViewById(R.id.id_saya);
        id_saya.addTextChangedListener(new Member.text(id_saya));

        text_negara = (TextView) findViewById(R.id.text_negara);
        text_kota = (TextView) findViewById(R.id.text_kota);
        text_provinsi = (TextView) findViewById(R.id.text_provinsi);

        negara = (Spinner) findViewById(R.id.negara);
        kota = (Spinner) findViewById(R.id.kota);
        provinsi = (Spinner) findViewById(R.id.provinsi);

        Spinner type_login = (Spinner) findViewById(R.id.type_login);
        type_login.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                // The spinner index maps straight into tipe, so the adapter below must keep
                // using tipe in the same order. Android fires this once for position 0 when the
                // adapter is set, which gives gettype its first value.
                gettype = tipe[i];
                // The branches only toggle visibility. Hidden fields keep their text and any
                // stored get* value, and the submit handler's matching branch decides which fields
                // are checked and sent.
                if (gettype.equals("Konsumen to Member") )
                {
                    id_member.setVisibility(View.GONE);
                    id_koseler.setVisibility(View.GONE);
                    id_saya.setVisibility(View.GONE);
                    text_negara.setVisibility(View.GONE);
                    text_kota.setVisibility(View.GONE);
                    text_provinsi.setVisibility(View.GONE);
                    negara.setVisibility(View.GONE);
                    kota.setVisibility(View.GONE);
                    provinsi.setVisibility(View.GONE);

                }else if (gettype.equals("Member") )
                {
                    id_member.setVisibility(View.VISIBLE);
                    id_koseler.setVisibility(View.GONE);
                    id_saya.setVisibility(View.GONE);
                    text_negara.setVisibility(View.GONE);
                    text_kota.setVisibility(View.GONE);
                    text_provinsi.setVisibility(View.GONE);
                    negara.setVisibility(View.GONE);
                    kota.setVisibility(View.GONE);
                    provinsi.setVisibility(View.GONE);

                }else if (gettype.equals("Sieta Member") )
                {
                    id_member.setVisibility(View.VISIBLE);
                    id_koseler.setVisibility(View.VISIBLE);
                    id_saya.setVisibility(View.VISIBLE);
                    text_negara.setVisibility(View.VISIBLE);
                    text_kota.setVisibility(View.VISIBLE);
                    text_provinsi.setVisibility(View.VISIBLE);
                    negara.setVisibility(View.VISIBLE);
                    kota.setVisibility(View.VISIBLE);
                    provinsi.setVisibility(View.VISIBLE);
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) { } });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,tipe);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type_login.setAdapter(adapter);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,neg);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        negara.setAdapter(adapter2);
        // Picking Indonesia loads provinces from the server and shows the province and city
        // pickers. Any other country hides them and resets both ids to "0".
        negara.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                        getnegara = neg_code[i];
                        if (getnegara.equals("IN") )
                        {
                            // Every selection of Indonesia starts a new request, so switching away
                            // and back fetches the list again and replaces the province adapter.
                            ListProvinsi();
                            text_kota.setVisibility(View.VISIBLE);
                            text_provinsi.setVisibility(View.VISIBLE);
                            kota.setVisibility(View.VISIBLE);
                            provinsi.setVisibility(View.VISIBLE);

                        }else
                        {
                            getkota = "0";
                            getprovinsi = "0";
                            text_kota.setVisibility(View.GONE);
                            text_provinsi.setVisibility(View.GONE);
                            kota.setVisibility(View.GONE);
                            provinsi.setVisibility(View.GONE);
                        }
                    }
                    public void onNothingSelected(AdapterView<?> parent) {}
                }); 

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getfinal is built before this click's validators run, so it uses the
                // getid_member value the text watcher last stored. Example: country "IN", province
                // "6", city "152" and member id "A1" give "IN6152A1"; Malaysia with member id "A1"
                // gives "MY00A1".
                getfinal = getnegara + getprovinsi + getkota + getid_member;
                // The validation set depends on the type. Sieta Member needs all four text fields,
                // Member needs the member id and then the email, and any other type needs only the
                // email.
                if (gettype.equals("Sieta Member") )
                {
                    // || stops at the first failing check, so on a click only that field gets its
                    // error set here; the later fields are only re-checked when edited.
                    if (!checkEmail() || !checkid_member() || !checkid_koseler() || !checkid_saya()) {
                        LayoutLogin.startAnimation(shake);

                    } else // login process
                    {
                        Send();
                    }
                }else if (gettype.equals("Member") )
                {
                    if (checkid_member())
                    {
                        if (!checkEmail()) {
                            LayoutLogin.startAnimation(shake);

                        } else // login process
                        {
                            Send();
                        }
                    } else {
                        LayoutLogin.startAnimation(shake);
                    }
                }else
                {
                    if (!checkEmail()) {
                        LayoutLogin.startAnimation(shake);

                    } else // login process
                    {
                        Send();
                    }
                }
            }
        });
    }
    /* Close Start Activity */

    /* Form Validation */
    private boolean checkEmail() { // Check Email Field and Validation
        // Saves the trimmed text in getemail, which Send later posts. An empty field and a badly
        // formed address set different error texts.
        boolean valid = false;
        String check = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
        getemail = email.getText().toString().trim();

        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(getemail);

        if (getemail.isEmpty()) {
            email.setError("Email tidak boleh kosong");
        } else {
            if (!m.find()) {
                email.setError("Email tidak sesuai !!");
            } else {
                valid = true;
            }
        }
        return valid;
    }
    private boolean checkid_member() { // Check ID Member Field
        // Only checks that the trimmed text is non-empty. The trimmed value is kept in
        // getid_member, which feeds getfinal and Send.
        boolean valid = false;
        getid_member = id_member.getText().toString().trim();
        if (getid_member.isEmpty()) {
            id_member.setError("ID Member tidak boleh kosong");
        } else {
            valid = true;
        }
        return valid;
    }
    private boolean checkid_koseler() { // Check ID Koseler Field
        // Non-empty check only. The trimmed value is what Send posts as counselor_number_id.
        boolean valid = false;
        getid_koseler = id_koseler.getText().toString().trim();
        if (getid_koseler.isEmpty()) {
            id_koseler.setError("ID Koseler tidak boleh kosong");
        } else {
            valid = true;
        }
        return valid;
    }
    private boolean checkid_saya() { // Check ID Saya Field
        // Non-empty check only. The trimmed value is what Send posts as sponsor_number_id.
        boolean valid = false;
        getid_saya = id_saya.getText().toString().trim();
        if (getid_saya.isEmpty()) {
            id_saya.setError("ID Saya tidak boleh kosong");
        } else {
            valid = true;
        }
        return valid;
    }
    /* Close Form Validation */

    /* Form Event */
    private class text implements TextWatcher {

        /**
         * The EditText this watcher is attached to; its id selects the validator to run.
         */
        private View view;

        private text(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Validating after every change keeps the get* fields in step with the typed text and
            // shows errors as the user types. An id not listed here does nothing.
            switch (view.getId()) {

                case R.id.email:
                    checkEmail();
                    break;
                case R.id.id_member:
                    checkid_member();
                    break;
                case R.id.id_koseler:
                    checkid_koseler();
                    break;
                case R.id.id_saya:
                    checkid_saya();
                    break;
            }
        }
    }

    /**
     * Fetches the province list off the main thread, then fills the province spinner and wires the
     * listener that chains into the city fetch.
     */
    public void ListProvinsi(){

        class ParsingNegara extends AsyncTask<Void,Void,String>{

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    // Any failure here leaves the spinner as it was, including a null response,
                    // bad JSON or a missing key; the catch tells the user.
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");
                    // Two parallel arrays sized from the reply: names for display, and ids for
                    // what is stored when a row is picked.
                    String[] dataprovinsi = new String[hasilArray.length()];
                    final String[] id_provinsi = new String[hasilArray.length()];
                    for(int a=0;a<hasilArray.length();a++){

                        JSONObject hasilObject = hasilArray.getJSONObject(a);
                        final String provinsi = hasilObject.getString("province");
                        final String province_id = hasilObject.getString("province_id");

                        dataprovinsi[a] = provinsi;
                        id_provinsi[a] = province_id;
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Member.this,android.R.layout.simple_spinner_item,dataprovinsi);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    provinsi.setAdapter(adapter);
                    // Setting a new adapter selects position 0, so the first province's cities
                    // load without a tap.
                    provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                            // url_kota has to be written before ListKota because ListKota's task
                            // reads this field when it runs. Example: province id "6" gives LINK +
                            // "shipping/province/6/cities".
                            getprovinsi = id_provinsi[i];
                            url_kota  = A_Config.LINK +"shipping/province/" + getprovinsi + "/cities";
                            ListKota();
                        }
                        public void onNothingSelected(AdapterView<?> parent) { }
                    });

                }catch (Exception e){
                    Toast.makeText(Member.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }


            }
            @Override
            protected String doInBackground(Void... voids) {
                // If no token is stored, the text "Not Available" is passed to the request helper
                // instead.
                SharedPreferences session = getSharedPreferences("session", Context.MODE_PRIVATE);
                String getToken = session.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs on a worker thread. Only the returned string reaches onPostExecute, which
                // is where the views are touched.
                String s = parsing.sendGetRequestParamCus(url_provinsi, getToken);
                return s;
            }
        }

        // Each call builds a new task object because an AsyncTask instance can be executed only
        // once.
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * Same pattern as ListProvinsi, but fetches the cities of the province whose URL is currently
     * in url_kota.
     */
    public void ListKota(){

        class ParsingNegara extends AsyncTask<Void,Void,String>{

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");
                    String[] datakota = new String[hasilArray.length()];
                    final String[] id_kota = new String[hasilArray.length()];
                    for(int a=0;a<hasilArray.length();a++){
                        JSONObject hasilObject = hasilArray.getJSONObject(a);
                        final String type = hasilObject.getString("type");
                        final String city_name = hasilObject.getString("city_name");
                        final String city_id = hasilObject.getString("city_id");
                        // The display label joins type and city name with a space (type "T" and
                        // name "N" show as "T N"), while only city_id is kept for the selected
                        // position.
                        datakota[a] = type + " " + city_name;
                        id_kota[a] = city_id;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Member.this,android.R.layout.simple_spinner_item,datakota);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    kota.setAdapter(adapter);
                    kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                            // This is the only place getkota takes a city id, so it stays "0"
                            // until a city row is selected.
                            getkota = id_kota[i];
                        }
                        public void onNothingSelected(AdapterView<?> parent) { }
                    });

                }catch (Exception e){
                    // A null reply, bad JSON or a missing key all end here, and the city spinner
                    // keeps its previous adapter.
                    Toast.makeText(Member.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences session = getSharedPreferences("session", Context.MODE_PRIVATE);
                String getToken = session.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String s = parsing.sendGetRequestParamCus(url_kota, getToken);
                return s;
            }
        }

        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * Posts the registration on a worker thread while a progress dialog covers the screen.
     */
    public void Send(){

        class ParsingNegara extends AsyncTask<Void,Void,String> {


            /**
             * Created along with the task, so each submit gets its own dialog instance.
             */
            final AlertDialog progressDialog = new SpotsDialog(Member.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before parsing so the dialog closes even when the reply is null or
                // malformed and the catch runs.
                progressDialog.dismiss();
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    // Both "status" and "message" must be present; if either is missing, the code
                    // falls into the catch and shows the generic failure text.
                    String status = jObj.getString("status");
                    String getmessage = jObj.getString("message");

                    // Only a "success" status shows the message and moves on to Mega. Any other
                    // status shows the server's message and leaves the form open.
                    if (status.trim().equals("success")) {
                        Toast.makeText(Member.this, ""+getmessage,Toast.LENGTH_LONG).show();

                        Intent i = new Intent(Member.this,Mega.class);
                        startActivity(i);
                        // finish() removes this form from the back stack, so pressing back in Mega
                        // does not return to it.
                        finish();
                        overridePendingTransition(0, 0);

                    } else {
                        Toast.makeText(Member.this, ""+getmessage,Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    Toast.makeText(Member.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences session = getSharedPreferences("session", Context.MODE_PRIVATE);
                String getToken = session.getString("token", "Not Available");

                String s = "";
                // Payload by type: Sieta Member sends email, member, sponsor and counselor ids
                // plus getfinal to url_sieta; Member sends email and member id to url_synergi; any
                // other type sends only email to url_synergi.
                if (gettype.equals("Sieta Member") )
                {
                    HashMap<String,String> postData = new HashMap<String,String>();
                    postData.put("email",getemail);
                    postData.put("synergi_number_id",getid_member);
                    postData.put("sponsor_number_id",getid_saya);
                    postData.put("counselor_number_id",getid_koseler);
                    // number_id carries getfinal as composed at click time: country code, province
                    // id, city id and member id joined with no separator.
                    postData.put("number_id",getfinal);
                    A_ParsingRequest parsing = new A_ParsingRequest();
                    s= parsing.sendPostRequestCus(url_sieta,postData,getToken);


                }else if (gettype.equals("Member") )
                {
                    HashMap<String,String> postData = new HashMap<String,String>();
                    postData.put("email",getemail);
                    postData.put("synergi_number_id",getid_member);

                    A_ParsingRequest parsing = new A_ParsingRequest();
                    s= parsing.sendPostRequestCus(url_synergi,postData,getToken);

                }else
                {
                    HashMap<String,String> postData = new HashMap<String,String>();
                    postData.put("email",getemail);

                    A_ParsingRequest parsing = new A_ParsingRequest();
                    s= parsing.sendPostRequestCus(url_synergi,postData,getToken);

                }

                return s;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }
    /* End Account Register Event */

    /* Menu Activity */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cart item uses a custom action view, so the badge TextView has to be looked up
        // inside that view rather than through the menu.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        setupBadge();

        // A custom action view takes the tap itself, so the click is forwarded to
        // onOptionsItemSelected to reach the cart branch.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Member.this.onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        // Up finishes this screen, while cart and chat open their screens and finish this one. All
        // three handled items turn off the transition animation.
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
        } else if (id == R.id.action_cart) {
            Intent i = new Intent(Member.this,Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.action_chat) {
            Intent i = new Intent(getApplicationContext(),ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else {
            // Ids not handled above are passed to the superclass, and its result is returned.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /* Menu Badge */
    private void setupBadge() {

        // textCartItemCount is null until onCreateOptionsMenu has run, so before the menu exists
        // this does nothing.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // Shows at most 99: a stored count of 150 displays "99", and 7 displays "7". A
                // count of zero hides the badge.
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /* End Menu Badge */

}
