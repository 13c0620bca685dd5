/*
 * Runs the shipping step of a cart checkout: the user either keeps the profile's default address
 * or types a name, phone, address and postal code and picks a province and a city from lists
 * fetched from the server. Fields hold the current choices (the "Y"/"N" address mode, the province
 * and city ids, the chosen service and its cost), and each AsyncTask reads them on a background
 * thread and updates views in onPostExecute. Choosing a province loads its cities, and confirming
 * an address or changing the city loads JNE service costs. Choosing a service recomputes the shown
 * total. Confirming the order posts the checkout, passes the returned order id and amount to the
 * Midtrans payment UI, and onTransactionFinished reacts to the payment result.
 */
package evravik.projeku.sientabisnis;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midtrans.sdk.corekit.callback.TransactionFinishedCallback;
import com.midtrans.sdk.corekit.core.MidtransSDK;
import com.midtrans.sdk.corekit.core.TransactionRequest;
import com.midtrans.sdk.corekit.core.UIKitCustomSetting;
import com.midtrans.sdk.corekit.core.themes.CustomColorTheme;
import com.midtrans.sdk.corekit.models.snap.TransactionResult;
import com.midtrans.sdk.uikit.SdkUIFlowBuilder;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;

/**
 * Implements TransactionFinishedCallback so that the payment SDK built in onCreate reports each
 * payment outcome back to this activity.
 */
public class KeranjangShipping extends AppCompatActivity implements TransactionFinishedCallback {
    /**
     * Copies of the typed name and phone, refreshed by checkname and checkphone; they are sent
     * only in typed-address mode.
     */
    String getname = "", getphone = "";
    /**
     * getcheck is "Y" when the profile's default address is used and "N" when the typed form is
     * used. It starts as "N", which matches the form shown at first. getkota and getprovinsi hold
     * ids taken from the spinners.
     */
    String getcheck = "N", getkota = "",getprovinsi = "";
    Spinner provinsi, kota, ongkir;
    /**
     * url_kota is rebuilt from the selected province id before every ListKota call, so it stays
     * null until a province has been selected.
     */
    String url_provinsi = A_Config.LINK + "shipping/province",
            url_kota, url_checkout = A_Config.LINK + "carts/checkout",url = A_Config.LINK + "profile";
    TextView alamat_pengirim, no_hp_pengirim,kota_peng,provinsi_peng,kode_pos;
    EditText name, phone, address, postal_code;
    LinearLayout LayoutCheckout;
    Animation shake;
    CheckBox checkgunakan, checkalamat;

    /**
     * getongkir holds the service name of the selected cost and stays null until a cost row is
     * selected. url_view is the endpoint that returns the shipping costs.
     */
    String getaddress, getpostal_code, getongkir,url_view = A_Config.LINK + "carts/shipping-cost";
    /**
     * gettotal is the cart total read from the session. getcost is the value of the selected
     * shipping service. Both feed the total shown in the cost spinner's listener.
     */
    double gettotal = 0,getcost = 0;
    Button btnSubmit;
    TextView total;
    String url_mid = A_Config.LINK + "invoice/notif";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keranjang_shipping);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        String client_key = "YOUR_MIDTRANS_CLIENT_KEY";
        String base_url = A_Config.LINK;
        // The SDK is configured with this activity as its finish callback and the app's base URL
        // as the merchant base. This must happen before Send can call startPaymentUiFlow.
        SdkUIFlowBuilder.init()
                .setClientKey(client_key)
                .setContext(this)
                .setTransactionFinishedCallback(this)
                .setMerchantBaseUrl(base_url)
                .enableLog(true)
                .setColorTheme(new CustomColorTheme("#FFE51255", "#B61548", "#FFE51255"))
                .buildSDK();

        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
        // The total is stored as an int and widened to double. A missing key gives 0, and then the
        // shown total is only the shipping cost plus the added fee.
        gettotal = preferences.getInt("total",0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        provinsi = (Spinner) findViewById(R.id.provinsi);
        kota = (Spinner) findViewById(R.id.kota);
        ongkir = (Spinner) findViewById(R.id.ongkir);
        // This starts the chain: province list, then province selection loads cities, then city
        // selection loads costs when the typed address is used and confirmed.
        ListProvinsi();

        alamat_pengirim = (TextView) findViewById(R.id.alamat_pengirim);
        no_hp_pengirim = (TextView) findViewById(R.id.no_hp_pengirim);
        kota_peng = (TextView) findViewById(R.id.kota_peng);
        provinsi_peng = (TextView) findViewById(R.id.provinsi_peng);
        kode_pos = (TextView) findViewById(R.id.kode_pos);

        LayoutCheckout = (LinearLayout) findViewById(R.id.LayoutCheckout);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        checkgunakan = (CheckBox) findViewById(R.id.checkgunakan);
        checkalamat = (CheckBox) findViewById(R.id.checkalamat);
        // Toggles the address mode. Checking it hides the typed form and fetches costs for the
        // default address at once. Unchecking it shows the form again and clears checkgunakan, so
        // the typed address has to be confirmed again before a city change refreshes the costs.
        checkalamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    getcheck = "Y";
                    LayoutCheckout.setVisibility(View.GONE);
                    ViewCheck();
                } else {
                    getcheck = "N";
                    LayoutCheckout.setVisibility(View.VISIBLE);
                    checkgunakan.setChecked(false);
                }
            }
        });

        postal_code = (EditText) findViewById(R.id.postal_code);
        // Each watcher re-runs the validator for its own field after every edit. That keeps the
        // error marker and the cached get* value in step with the text.
        postal_code.addTextChangedListener(new text(postal_code));
        name = (EditText) findViewById(R.id.name);
        name.addTextChangedListener(new text(name));
        address = (EditText) findViewById(R.id.address);
        address.addTextChangedListener(new text(address));
        phone = (EditText) findViewById(R.id.phone);
        phone.addTextChangedListener(new text(phone));
        // Confirms the typed address. The || chain stops at the first failing check, so only the
        // first empty field in the order name, phone, address, postal code gets an error. For
        // example, with the name empty the other three are not re-read. A failed check shakes the
        // form and unchecks the box. Unchecking it by hand does nothing.
        checkgunakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    if (!checkname() || !checkphone() || !checkaddress() || !checkpostal_code()) {
                        LayoutCheckout.startAnimation(shake);
                        checkgunakan.setChecked(false);
                    } else {
                        ViewCheck();
                    }
                }
            }
        });

        total = (TextView) findViewById(R.id.total);
        // Loads the profile whatever the mode, so the default-address labels are filled before the
        // user chooses a mode.
        View();
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkout is posted only from the positive button of this dialog. "Tidak"
                // just closes the dialog.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(KeranjangShipping.this);
                alertDialog.setTitle("Konfirmasi Pemesanan");
                alertDialog.setMessage("Apakah akan membeli produk ini ?");
                alertDialog.setPositiveButton("Beli aja", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Send();
                    }
                });
                alertDialog.setNegativeButton("Tidak",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
            }
        });
    }

    /**
     * All four validators share one pattern: trim the text, store it in the matching get* field,
     * and set an error when it is empty. A value of only spaces therefore counts as empty.
     */
    private boolean checkpostal_code() {
        getpostal_code = postal_code.getText().toString().trim();
        if (getpostal_code.isEmpty()) {
            postal_code.setError("Postal code tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkname() {
        getname = name.getText().toString().trim();
        if (getname.isEmpty()) {
            name.setError("Nama tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkaddress() {
        getaddress = address.getText().toString().trim();
        if (getaddress.isEmpty()) {
            address.setError("Alamat lengkap tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkphone() {
        getphone = phone.getText().toString().trim();
        if (getphone.isEmpty()) {
            phone.setError("No. HP tidak boleh kosong");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches the province list with the session token. Its selection listener starts the city
     * fetch, so cities can load only after this task has finished.
     */
    public void ListProvinsi() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // Any failure here, including a response without a "data" array or an entry
                    // missing a key, falls to the catch and shows a toast. The spinner then keeps
                    // its previous adapter.
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");
                    String[] dataprovinsi = new String[hasilArray.length()];
                    // The names and ids are parallel arrays, so the spinner position picks the
                    // matching id in the listener.
                    final String[] id_provinsi = new String[hasilArray.length()];
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        dataprovinsi[it] = coun.getString("province");
                        id_provinsi[it] = coun.getString("province_id");
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(KeranjangShipping.this, android.R.layout.simple_spinner_item, dataprovinsi);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    provinsi.setAdapter(adapter);
                    // Android also reports the first selection once the adapter is set, so the
                    // cities of the first province load without user input. A province id of "5",
                    // for example, builds LINK + "shipping/province/5/cities".
                    provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            getprovinsi = id_provinsi[position];
                            url_kota = A_Config.LINK + "shipping/province/" + getprovinsi + "/cities";
                            ListKota();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (final Exception ex) {
                    Toast.makeText(KeranjangShipping.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                final String token = preferences.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url_provinsi,token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    public void ListKota() {
        // Same flow as ListProvinsi, but it reads url_kota and fills the city spinner.
        class ParsingNegara extends AsyncTask<Void, Void, String> {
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
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        // The label joins the city's type and name with a space. Only city_id is
                        // kept for the requests.
                        datakota[it] = coun.getString("type") + " " + coun.getString("city_name");
                        id_kota[it] = coun.getString("city_id");
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(KeranjangShipping.this, android.R.layout.simple_spinner_item, datakota);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    kota.setAdapter(adapter);
                    kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            getkota = id_kota[position];
                            // Only the typed-address mode ("N") refreshes shipping costs on a city
                            // change, and only once the typed address was confirmed with
                            // checkgunakan. In "Y" mode the cost request omits the city, so a
                            // change here has no effect on it.
                            if(getcheck.equals("N") && checkgunakan.isChecked()){
                                ViewCheck();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (final Exception ex) {
                    Toast.makeText(KeranjangShipping.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                final String token = preferences.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url_kota,token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    private void ViewCheck() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * The loading dialog belongs to each task instance. It is shown before the request and
             * dismissed first in onPostExecute, so it also closes when parsing fails.
             */
            final android.app.AlertDialog loading = new SpotsDialog(KeranjangShipping.this,R.style.Custom);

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
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    // Costs are read from data.costs. Each entry carries a service name and a
                    // "cost" array.
                    JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("costs");
                    String[] dataongkir = new String[hasilArray.length()];
                    final String[] id_ongkir = new String[hasilArray.length()];
                    final String[] value_ongkir = new String[hasilArray.length()];
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        // Only the first element of each service's cost array is used, for both
                        // the label and the value.
                        JSONObject coun2 = coun.getJSONArray("cost").getJSONObject(0);
                        dataongkir[it] = coun.getString("service") + " - " + coun2.getString("value");
                        id_ongkir[it] = coun.getString("service");
                        value_ongkir[it] = coun2.getString("value");
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(KeranjangShipping.this, android.R.layout.simple_spinner_item, dataongkir);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ongkir.setAdapter(adapter);
                    ongkir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Stores the service name for Send and parses the numeric cost. A
                            // value that is not numeric throws here, inside the listener.
                            getongkir = id_ongkir[position];
                            getcost = Double.parseDouble(value_ongkir[position]);
                            // shipping cost + cart total + fixed fee
                            double hasil = getcost + gettotal + 4900;
                            // Example: a cost of 18000 and a cart total of 150000 give 172900,
                            // which formats as "Rp. 172,900" and becomes "Rp. 172.900" once the
                            // commas are swapped. That holds when the default locale groups digits
                            // with commas.
                            String Uang = String.format("Rp. %,.0f", hasil).replaceAll(",", ".");
                            total.setText(""+Uang);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (final Exception ex) {
                    Toast.makeText(KeranjangShipping.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The request always sends the courier, the mode flag and the stockist id. The
                // typed address fields are added only in "N" mode, so in "Y" mode the server gets
                // only the flag to choose the address.
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                final String token = preferences.getString("token", "Not Available");
                final String stockist_id = preferences.getString("stockist_id", "");
                HashMap<String, String> par = new HashMap<String, String>();
                par.put("courier", "JNE");
                par.put("default_address", getcheck);
                par.put("stockist_id", stockist_id);
                if(getcheck.equals("N")) {
                    par.put("name", getname);
                    par.put("phone", getphone);
                    par.put("province_id", getprovinsi);
                    par.put("city_id", getkota);
                    par.put("address", getaddress);
                    par.put("postal_code", getpostal_code);
                }
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPostRequestCus(url_view, par,token);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    /**
     * Fetches the profile. It fills the default-address labels and alerts the user when any
     * shipping field, or the shipping address itself, is missing or null.
     */
    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * Same dialog lifecycle as in ViewCheck: it is shown before the profile request and
             * dismissed before parsing.
             */
            final android.app.AlertDialog loading = new SpotsDialog(KeranjangShipping.this,R.style.Custom);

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
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    // field() gives null for a missing or JSON null value (getString would give the
                    // text "null"), so such a label stays empty and the alert below shows.
                    String nama = field(jObj.getJSONObject("data"), "name");
                    // optJSONObject returns null when "shipping" is absent. field() turns that
                    // into null for every address value, so all labels end up empty and the
                    // incomplete-address alert shows.
                    JSONObject shipping = jObj.getJSONObject("data").optJSONObject("shipping");
                    String address = field(shipping, "address");
                    String phone = field(shipping, "phone");
                    String city_name = field(shipping, "city_name");
                    String province_name = field(shipping, "province_name");
                    String postal_code = field(shipping, "postal_code");
                    alamat_pengirim.setText(address);
                    no_hp_pengirim.setText(phone);
                    kota_peng.setText(city_name);
                    provinsi_peng.setText(province_name);
                    kode_pos.setText(postal_code);
                    // The alert only informs the user. Nothing stops them from choosing the
                    // default-address mode afterwards.
                    if(nama == null || address == null || phone == null || city_name == null || province_name == null || postal_code == null){
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(KeranjangShipping.this).create();
                        alertDialog.setMessage("Alamat pengiriman Anda belum lengkap");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                } catch (final Exception ex) {
                    Toast.makeText(KeranjangShipping.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                final String token = preferences.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url,token);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    /**
     * The value of that field as text, or null when the object or the value is missing or JSON null.
     */
    private static String field(JSONObject object, String name) throws JSONException {
        // isNull is true both for an absent key and for a JSON null, so both give null rather than
        // the text "null".
        return object == null || object.isNull(name) ? null : object.getString(name);
    }

    /**
     * Posts the checkout with the selected service and address mode. The payment UI opens only
     * when the response status, trimmed, equals "success"; otherwise the server's message, or a
     * failed request, is told to the user.
     */
    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            /**
             * The progress dialog spans the checkout request and is dismissed before the response
             * is parsed or the payment UI starts.
             */
            final android.app.AlertDialog progressDialog = new SpotsDialog(KeranjangShipping.this,R.style.Custom);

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
                    String json = s.toString();
                    final JSONObject jObj = new JSONObject(json);
                    String result = jObj.getString("status");
                    if (result.trim().equals("success")) {

                        // Skips the SDK's customer-details pages, since the address was already
                        // handled on this screen.
                        UIKitCustomSetting uiKitCustomSetting = MidtransSDK.getInstance().getUIKitCustomSetting();
                        uiKitCustomSetting.setSkipCustomerDetailsPages(true);
                        MidtransSDK.getInstance().setUIKitCustomSetting(uiKitCustomSetting);

                        // The order id and the integer gross amount come from
                        // data.transaction_details. If either is missing, the exception lands in
                        // the catch and shows the send-failure toast instead of opening the
                        // payment UI.
                        MidtransSDK.getInstance().setTransactionRequest(new TransactionRequest(jObj.getJSONObject("data").getJSONObject("transaction_details").getString("order_id"), jObj.getJSONObject("data").getJSONObject("transaction_details").getInt("gross_amount")));
                        MidtransSDK.getInstance().startPaymentUiFlow(KeranjangShipping.this);
                    } else {
                        Toast.makeText(KeranjangShipping.this, "" + jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (final Exception ex) {
                    Toast.makeText(KeranjangShipping.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                final String token = preferences.getString("token", "Not Available");
                final String stockist_id = preferences.getString("stockist_id", "");
                // Same parameters as the cost request, plus the selected service. Address fields
                // are added only in typed-address mode.
                HashMap<String, String> par2 = new HashMap<String, String>();
                par2.put("courier", "jne");
                par2.put("service", getongkir);
                par2.put("default_address", getcheck);
                par2.put("stockist_id", stockist_id);
                if(getcheck.equals("N")) {
                    par2.put("name", getname);
                    par2.put("phone", getphone);
                    par2.put("province_id", getprovinsi);
                    par2.put("city_id", getkota);
                    par2.put("address", getaddress);
                    par2.put("postal_code", getpostal_code);
                }
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPostRequestCus(url_checkout, par2,token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    @Override
    public void onTransactionFinished(TransactionResult result) {
        // Success, pending and a cancelled transaction all store "pending" under "status" in the
        // session, open Home and finish this activity without an animation. "failed" only shows a
        // toast and stays here, and any other status with a response does nothing.
        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
        if (result.getResponse() != null) {
            switch (result.getStatus()) {
                case "success":
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("status","pending");
                    editor.commit();
                    Intent i = new Intent(this, Home.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case "pending":
                    SharedPreferences.Editor editor2 = preferences.edit();
                    editor2.putString("status","pending");
                    editor2.commit();
                    Intent in = new Intent(this, Home.class);
                    startActivity(in);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case "failed":
                    Toast.makeText(this, "Transaction Failed. ID: " + result.getResponse().getTransactionId() + ". Message: " + result.getResponse().getStatusMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
            result.getResponse().getValidationMessages();
        } else if (result.isTransactionCanceled()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("status","pending");
            editor.commit();
            Intent i = new Intent(this, Home.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else {
            // Reached when there is no response and the transaction was not cancelled. "invalid",
            // in any letter case, gets its own message, and every other status gets the generic
            // failure message.
            if (result.getStatus().equalsIgnoreCase("invalid")) {
                Toast.makeText(this, "Transaction Invalid", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Transaction Finished with failure.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen through ActivityCompat.finishAfterTransition,
        // with the transition animation turned off. Other menu items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A watcher bound to one EditText. The stored view tells afterTextChanged which validator to
     * run.
     */
    private class text implements TextWatcher {
        private View view;

        private text(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            // Dispatch uses the view id, so a watcher attached to any other view does nothing.
            switch (view.getId()) {
                case R.id.postal_code:
                    checkpostal_code();
                    break;
                case R.id.name:
                    checkname();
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
}
