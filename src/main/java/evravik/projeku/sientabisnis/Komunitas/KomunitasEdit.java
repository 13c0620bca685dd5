/*
 * Edits one saved community program entry on the server for the signed-in user. On creation it
 * fetches the entry from a URL built from the session id and fills the form. It then loads the
 * province list, and each province selection reloads the city list. The date comes from a date
 * picker, the address from a map screen and the frequency from a radio group, all stored in the
 * shared get* string fields. Submit checks name, date, address and phone in that order before Send
 * puts those fields back to the same URL.
 */
package evravik.projeku.sientabisnis.Komunitas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class KomunitasEdit extends AppCompatActivity {

    EditText program_name, phone;
    TextView hari, alamat;
    Animation shake;
    LinearLayout LayoutLogin;
    Spinner kota, provinsi;

    /**
     * Cart quantity read from the session preferences in onCreate; setupBadge shows it on the
     * toolbar badge.
     */
    int mCartItemCount;
    private TextView textCartItemCount;

    /**
     * url_provinsi is fixed, while url_kota is rebuilt for each province selection before ListKota
     * reads it on its background thread.
     */
    String url_kota, url_provinsi;

    /**
     * Current form values shared by the UI callbacks and the async tasks. View fills them from the
     * server, listeners and the validators update them, and Send reads them. getprovinsi and
     * getkota hold ids, not display names.
     */
    String getprogram_name, getphone, getaddress, getlatlon, getkota, getprovinsi, getfrequency, gettgl, url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.komunitas_input);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Empty string marks "not chosen yet"; the submit handler compares gettgl and getaddress
        // to "" with equals, which needs a non-null value here.
        getaddress = "";
        getlatlon = "";
        getkota = "";
        getprovinsi = "";
        getfrequency = "";
        gettgl = "";

        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
        mCartItemCount = preferences.getInt("total_qty", 0);
        // With no stored id the default "-" ends up as the last path segment of url.
        final String id = preferences.getString("id", "-");
        // One URL serves both the GET in View and the PUT in Send.
        url = A_Config.LINK+"health-party/"+id;

        url_provinsi = A_Config.LINK +"shipping/province";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutLogin = (LinearLayout)findViewById(R.id.LayoutLogin);
        shake = AnimationUtils.loadAnimation(KomunitasEdit.this, R.anim.shake);

        program_name = (EditText) findViewById(R.id.program_name);
        program_name.addTextChangedListener(new text(program_name));

        phone = (EditText) findViewById(R.id.phone);
        phone.addTextChangedListener(new text(phone));

        provinsi = (Spinner) findViewById(R.id.provinsi);
        kota = (Spinner) findViewById(R.id.kota);

        hari = (TextView) findViewById(R.id.hari);
        hari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, not on the loaded day. The fields are
                // overwritten on every tap.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(KomunitasEdit.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, as GregorianCalendar expects, so it
                                // is passed unchanged. Locale.US keeps the digits ASCII in the
                                // yyyy-MM-dd text that is both shown and sent.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                Calendar calendar = new GregorianCalendar(year, monthOfYear,
                                        dayOfMonth);
                                gettgl = sdf.format(calendar.getTime());
                                hari.setText(gettgl);
                            }



                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        alamat = (TextView) findViewById(R.id.alamat);
        alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(KomunitasEdit.this, MapActivity.class);
                // Request code 2 is the value onActivityResult matches to take the picked address
                // and coordinates.
                startActivityForResult(intent, 2);
            }
        });

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group_jk);
        radioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                int jenis_step = radioGroup.indexOfChild(findViewById(checkedId));

                switch (jenis_step) {
                    case 0: {
                        getfrequency = "mingguan";

                        break;
                    }
                    case 1: {
                        getfrequency = "dwi-mingguan";
                        break;
                    }
                    case 2: {
                        getfrequency = "bulanan";
                        break;
                    }
                }
            }
        });

        final Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First failing check wins. Name and phone show errors on their fields, while date
                // and address use a Snackbar. The two validators also store the trimmed text that
                // Send reads, so they must run before Send.
                if (!checkprogram_name()) {
                    LayoutLogin.startAnimation(shake);
                }else if (gettgl.equals("")) {
                    LayoutLogin.startAnimation(shake);
                    Snackbar.make(findViewById(android.R.id.content), "Hari belum dipilih", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else if (getaddress.equals("")) {
                    LayoutLogin.startAnimation(shake);
                    Snackbar.make(findViewById(android.R.id.content), "Alamat belum dipilih", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                else if (!checkphone()) {
                    LayoutLogin.startAnimation(shake);
                }
                else {
                    Send();
                }
            }

        });


        // Starts the load chain: View, then ListProvinsi, then ListKota.
        View();
    }

    /**
     * Returns false and sets a field error when the trimmed name is empty. It also refreshes
     * getprogram_name, which is the value Send posts.
     */
    private boolean checkprogram_name() {
        getprogram_name = program_name.getText().toString().trim();

        boolean valid = true;

        if (getprogram_name.isEmpty()) {
            program_name.setError("Nama tidak boleh kosong");
            valid = false;
        }
        return valid;
    }

    /**
     * Same pattern as checkprogram_name; it refreshes getphone for Send.
     */
    private boolean checkphone() {
        getphone = phone.getText().toString().trim();

        boolean valid = true;

        if (getphone.isEmpty()) {
            phone.setError("No Hp tidak boleh kosong");
            valid = false;
        }
        return valid;
    }

    public void ListProvinsi() {

        // Network work runs in doInBackground; parsing and spinner setup run in onPostExecute on
        // the UI thread.
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                try {
                    // A null response, bad JSON or a missing key ends in the catch. The spinner
                    // stays as it was and a message is shown.
                    String json = response.toString();
                    JSONObject jsonobj = new JSONObject(json);

                    // Expects {"data":[{"province":..., "province_id":...}, ...]}. A missing key
                    // anywhere aborts the whole list.
                    JSONArray hasilArray = jsonobj.getJSONArray("data");
                    // Parallel arrays: the same index links a shown name to the id that is stored
                    // and sent.
                    final String[] dataprovinsi = new String[hasilArray.length()];
                    final String[] id_provinsi = new String[hasilArray.length()];

                    for (int i = 0; i < hasilArray.length(); i++) {
                        JSONObject jsonobject = hasilArray.getJSONObject(i);

                        dataprovinsi[i] =jsonobject.getString("province");
                        id_provinsi[i] =jsonobject.getString("province_id");

                    }

                    ArrayAdapter adapter = new ArrayAdapter(KomunitasEdit.this, android.R.layout.simple_spinner_item, dataprovinsi);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    provinsi.setAdapter(adapter);
                    // Preselects the loaded province id. For example, with ids ["1","2","3"] and
                    // getprovinsi "3" the selection is 2. An unknown or empty id gives indexOf -1,
                    // which is clamped to 0, the first province.
                    provinsi.setSelection(Math.max(0, Arrays.asList(id_provinsi).indexOf(getprovinsi)));

                    // The Spinner reports its initial selection to this listener after layout,
                    // which is how the preselected province triggers the first ListKota.
                    provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Replaces the loaded province id. getkota keeps the old city id until
                            // the city spinner reports a selection from the new list.
                            getprovinsi = id_provinsi[position];
                            
                            // Must be set before ListKota, whose task reads url_kota.
                            url_kota = A_Config.LINK +"shipping/province/"+getprovinsi+"/cities";

                            ListKota();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                } catch (Exception e) {
                    Toast.makeText(KomunitasEdit.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {

                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token = preferences.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                String response = parsing.sendGetRequestParamCus(url_provinsi, token);

                return response;
            }
        }

        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    public void ListKota() {

        // Same flow as ListProvinsi, applied to cities of the selected province.
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                try {
                    String json = response.toString();
                    JSONObject jsonobj = new JSONObject(json);

                    JSONArray hasilArray = jsonobj.getJSONArray("data");
                    final String[] datakota = new String[hasilArray.length()];
                    final String[] id_kota = new String[hasilArray.length()];

                    for (int i = 0; i < hasilArray.length(); i++) {
                        JSONObject jsonobject = hasilArray.getJSONObject(i);

                        // Label joins the type and name with a space. The id array keeps the
                        // matching city_id at the same index.
                        datakota[i] =jsonobject.getString("type")+" "+jsonobject.getString("city_name");
                        id_kota[i] =jsonobject.getString("city_id");

                    }

                    ArrayAdapter adapter = new ArrayAdapter(KomunitasEdit.this, android.R.layout.simple_spinner_item, datakota);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    kota.setAdapter(adapter);
                    // Same clamp as for provinces. A city id missing from the new province's list
                    // falls back to the first city, whose id the listener then stores in getkota.
                    kota.setSelection(Math.max(0, Arrays.asList(id_kota).indexOf(getkota)));

                    kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // City id, later posted as city_id.
                            getkota = id_kota[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                } catch (Exception e) {
                    Toast.makeText(KomunitasEdit.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {

                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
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
     * Loads the saved entry, fills the text fields and checks its frequency, then loads the
     * province list, which selects the loaded province and, through ListKota, the loaded city.
     */
    private void View() {

        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Progress dialog created per task; it is dismissed before parsing so it closes even
             * when parsing fails.
             */
            final AlertDialog loading = new SpotsDialog(KomunitasEdit.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                loading.dismiss();

                try {
                    String json = response.toString();
                    JSONObject jObj = new JSONObject(json);

                    // Fields are assigned one by one, so a missing key keeps the values read so
                    // far, skips the rest and skips all the setText calls below.
                    getprogram_name = jObj.getJSONObject("data")
                            .getString("program_name");

                    getaddress = jObj.getJSONObject("data")
                            .getString("address");

                    getphone = jObj.getJSONObject("data")
                            .getString("phone");

                    // city and province carry ids, matched later against city_id and province_id
                    // in the spinner lists.
                    getkota = jObj.getJSONObject("data")
                            .getString("city");
                    getprovinsi = jObj.getJSONObject("data")
                            .getString("province");

                    getfrequency = jObj.getJSONObject("data")
                            .getString("frequency_activity");

                    gettgl = jObj.getJSONObject("data")
                            .getString("day");

                    // These setText calls fire the TextWatchers, so the name and phone checks run
                    // here too.
                    program_name.setText(getprogram_name);
                    alamat.setText(getaddress);
                    phone.setText(getphone);
                    hari.setText(gettgl);

                    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group_jk);
                    // Maps the frequency to a child position of the group. An unknown value gives
                    // index -1, getChildAt returns null and the getId call throws into the catch,
                    // after the text fields are already filled. Checking a button also runs the
                    // group's listener, which sets the same frequency again.
                    radioGroup.check(radioGroup.getChildAt(Arrays.asList("mingguan", "dwi-mingguan", "bulanan").indexOf(getfrequency)).getId());

                } catch (Exception e) {
                    Toast.makeText(KomunitasEdit.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
                // Outside the try, so the province list loads even when the detail response could
                // not be parsed.
                ListProvinsi();
            }

            @Override
            protected String doInBackground(Void... voids) {

                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token = preferences.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                String response = parsing.sendGetRequestParamCus(url, token);

                return response;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {

            /**
             * Shown while the PUT runs and dismissed before the response is read.
             */
            final AlertDialog progressDialog = new SpotsDialog(KomunitasEdit.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                progressDialog.dismiss();

                try {
                    String json = response.toString();
                    JSONObject jObj = new JSONObject(json);

                    // Both status and message are required. If either is missing, the catch shows
                    // the generic send failure instead.
                    String result = jObj.getString("status");
                    String getmessage = jObj.getString("message");

                    // Only "success" moves to the list and closes this screen. Any other status
                    // shows the server's message and leaves the user here.
                    if (result.trim().equals("success")) {
                        Toast.makeText(KomunitasEdit.this, ""+getmessage, Toast.LENGTH_LONG).show();
                        // Opens the list and finishes this screen so Back does not return to the
                        // submitted form. overridePendingTransition(0, 0) turns off the transition
                        // animation.
                        Intent i = new Intent(KomunitasEdit.this, Komunitas.class);
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        Toast.makeText(KomunitasEdit.this, ""+getmessage, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(KomunitasEdit.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {

                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token = preferences.getString("token", "Not Available");

                // Province and city are sent as ids, the day as yyyy-MM-dd, and the frequency as
                // one of the three radio values or "" if none was chosen.
                HashMap<String, String> postData = new HashMap<>();
                postData.put("program_name", getprogram_name);
                postData.put("day", gettgl);
                postData.put("frequency_activity", getfrequency);
                postData.put("address", getaddress);
                postData.put("phone", getphone);
                postData.put("province_id", getprovinsi);
                postData.put("city_id", getkota);

                A_ParsingRequest parsing = new A_ParsingRequest();
                // PUT to the same URL the entry was loaded from.
                String response = parsing.sendPutRequestCus(url, postData, token);

                return response;
            }
        }

        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * One watcher class serves both inputs. It keeps its view so afterTextChanged can pick the
     * matching validator by id.
     */
    private class text implements TextWatcher {
        private View view;

        private text(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every change, including programmatic setText, so the field error appears as
         * soon as a field becomes blank.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.program_name:
                    checkprogram_name();
                    break;
                case R.id.phone:
                    checkphone();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the map request is handled. resultCode is not checked; a non-null data intent is
        // enough to take the extras.
        if (requestCode == 2) {
            if (data != null) {
                getlatlon = data.getStringExtra("latlon");
                getaddress = data.getStringExtra("alamat");
                alamat.setText(getaddress);
            }
        }
    }

    /**
     * Initial date for the picker, reset to today on each tap of the day field.
     */
    private int mYear, mMonth, mDay;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        // The cart item uses a custom action view. Its click is forwarded to onOptionsItemSelected
        // so it behaves like the plain menu item.
        View actionView = MenuItemCompat.getActionView(menuItem);

        // Stays null until the menu is inflated, which is why setupBadge checks for null first.
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        int id = item.getItemId();
        if(id==android.R.id.home){
            // Home closes this screen without starting another one.
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
        }
        else if (id == R.id.action_cart) {

            // Cart and chat both start their screen and finish this one, so any unsent edits are
            // dropped.
            Intent i = new Intent(this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);

        }
        else if(id == R.id.action_chat){
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }
        else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void setupBadge() {

        // Zero hides the badge. Any other count is shown capped at 99, so 150 displays as "99".
        // Visibility is only changed when it actually differs.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
