/*
 * Shows the user's shopping cart: it fetches the cart lines and the net total from the server with
 * the stored session token, lists them in a RecyclerView, and shows an empty-cart panel instead
 * when the locally stored quantity is zero. Pressing submit opens a dialog whose spinner is filled
 * by a second request for stockists. Update saves the total and the chosen stockist id into the
 * "session" preferences and opens the shipping screen. The two background requests fill shared
 * fields (adapter, gettotal, getstockist), and Update checks these before it goes on. Back and the
 * toolbar up button both return to Home.
 */
package evravik.projeku.sientabisnis;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.KeranjangAdapter;
import evravik.projeku.sientabisnis.Adapter.KeranjangModel;
import evravik.projeku.sientabisnis.Mart.Mart;

public class Keranjang extends AppCompatActivity {

    /**
     * Rebuilt from scratch on each successful cart load and handed to the adapter.
     */
    private List<KeranjangModel> KeranjangModelList;
    /**
     * Stays null until a cart response has been fully parsed, so the Update handler uses it as a
     * sign that gettotal is valid.
     */
    private KeranjangAdapter adapter;

    private RecyclerView recyclerView;
    /**
     * Reassigned each time the submit dialog is inflated; the stockist response fills whichever
     * spinner this field holds when it arrives.
     */
    Spinner stockist;

    /**
     * Id of the stockist last reported by the spinner; null until the first selection, and kept
     * across reopenings of the dialog.
     */
    String getstockist;

    TextView total;

    /**
     * Each endpoint is the shared A_Config.LINK prefix plus a path; the requests below send them
     * with the session token.
     */
    String url_stockist = A_Config.LINK+"stockist/index";
    String url = A_Config.LINK+"carts/index";
    String url_spon = A_Config.LINK+"profile/sponsor";

    String getrefferal_id;
    /**
     * Net cart total from the server, 0 until the cart response is parsed.
     */
    double gettotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keranjang);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LinearLayout layoutkeranjang = (LinearLayout) findViewById(R.id.layoutkeranjang);
        LinearLayout layoutEmpty = (LinearLayout) findViewById(R.id.layoutEmpty);

        ImageView imgButton = (ImageView) findViewById(R.id.imgButton);
        TextView text = (TextView) findViewById(R.id.text);
        Button btnBelanja = (Button) findViewById(R.id.btnBelanja);

        // The empty-cart decision uses the locally stored quantity, not the server reply, so the
        // two can disagree until the request returns.
        SharedPreferences pref_belanja = getSharedPreferences("session", MODE_PRIVATE);
        int jml = pref_belanja.getInt("total_qty", 0);

        if(jml==0){
            layoutEmpty.setVisibility(View.VISIBLE);
            imgButton.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            btnBelanja.setVisibility(View.VISIBLE);
            layoutkeranjang.setVisibility(View.GONE);

            btnBelanja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(Keranjang.this, Mart.class);
                    startActivity(i);
                    overridePendingTransition(0, 0);

                }
            });

        } else {
            layoutEmpty.setVisibility(View.GONE);
            imgButton.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            btnBelanja.setVisibility(View.GONE);
            layoutkeranjang.setVisibility(View.VISIBLE);
        }

        total = (TextView) findViewById(R.id.total);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The cart request starts whether or not the stored quantity is zero.
        View();
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click inflates a new dialog layout and starts a new stockist request, so
                // the list is fetched again every time.
                LayoutInflater li = LayoutInflater.from(Keranjang.this);
                View promptsView = li.inflate(R.layout.popup_stockist, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Keranjang.this);
                alertDialogBuilder.setView(promptsView);

                stockist = (Spinner) promptsView.findViewById(R.id.stockist);
                // The request is asynchronous, so the spinner stays empty until the response is
                // handled.
                Liststockist();

                final AlertDialog alertDialog = alertDialogBuilder.create();

                final Button btnUpdate = (Button) promptsView.findViewById(R.id.btnUpdate);

                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Until the stockist list has loaded and reported a selection there is no
                        // stockist to save, so the dialog stays open.
                        if (getstockist == null) {
                            Toast.makeText(Keranjang.this, "Pilih stockist terlebih dahulu", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Until the cart has loaded there is no total to save.
                        if (adapter == null) {
                            Toast.makeText(Keranjang.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                            return;
                        }
                        alertDialog.dismiss();

                        SharedPreferences pref = getSharedPreferences("session", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        // gettotal was read with getInt, so the cast loses nothing here.
                        editor.putInt("total", (int) gettotal);
                        editor.putString("stockist_id",getstockist);
                        // commit writes synchronously, so both values are stored before
                        // KeranjangShipping starts.
                        editor.commit();

                        Intent i = new Intent(Keranjang.this, KeranjangShipping.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }
                });

                alertDialog.show();


            }
        });
    }

    public void Liststockist() {
        // Fetches the stockist list off the main thread and binds names to the spinner, keeping
        // ids aside for the selection callback.
        class ParsingNegara extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    // A null response makes toString throw, and the catch below turns that into
                    // the failure toast.
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");

                    // Parallel arrays: the same index holds a stockist's name and its id, so a
                    // spinner position maps straight to an id.
                    final String[] datastockist = new String[hasilArray.length()];
                    final String[] id_stockist = new String[hasilArray.length()];

                    for (int it = 0; it < hasilArray.length(); it++) {

                        JSONObject coun = hasilArray.getJSONObject(it);

                        datastockist[it] = coun.getString("name");
                        id_stockist[it] = coun.getString("id");

                    }

                    // This local adapter shadows the cart adapter field, which stays unchanged.
                    ArrayAdapter adapter = new ArrayAdapter<String>(Keranjang.this, android.R.layout.simple_spinner_item, datastockist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    stockist.setAdapter(adapter);

                    // Setting an adapter usually makes the spinner report position 0 on its own,
                    // so getstockist gets the first id without the user touching it.
                    stockist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {

                            // getstockist only changes when the spinner reports a selection. If
                            // the list comes back empty, it keeps its earlier value, which is null
                            // on the first open, and Update then asks for a stockist.
                            getstockist = id_stockist[position];

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } catch (Exception ex) {
                    Toast.makeText(Keranjang.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {

                SharedPreferences pref_sesion = getSharedPreferences("session", MODE_PRIVATE);
                // Without a stored token, the placeholder string is sent instead.
                String token = pref_sesion.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();

                String res = parsing.sendGetRequestParamCus(url_stockist, token);

                return res;
            }
        }

        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Created together with the task; shown before the request and dismissed once the
             * response is handled.
             */
            final AlertDialog loading = new SpotsDialog(Keranjang.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                // A fresh list on every load, so repeated loads replace rows instead of appending
                // them.
                KeranjangModelList = new ArrayList<>();

                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("carts");

                    for (int it = 0; it < hasilArray.length(); it++) {

                        JSONObject coun = hasilArray.getJSONObject(it);

                        // Prices are turned into display strings here. Example: 125000 with
                        // "%,.0f" gives "Rp. 125,000" in a locale that groups digits with commas,
                        // and the replacement turns it into "Rp. 125.000".
                        double harga = coun.getDouble("price_reguler");

                        String Uang = String.format("Rp. %,.0f", harga);
                        String Harga_rp = Uang.replaceAll(",", ".");

                        KeranjangModel KeranjangModelData = new KeranjangModel();
                        KeranjangModelData.ID = coun.getString("id");
                        KeranjangModelData.qty = coun.getString("qty");
                        KeranjangModelData.product_name = coun.getString("product_name");
                        KeranjangModelData.point_used = coun.getString("point_used");
                        // The model stores the formatted text, not the numeric price.
                        KeranjangModelData.price_reguler = Harga_rp;
                        KeranjangModelData.typePoint = coun.getBoolean("typePoint");

                        KeranjangModelList.add(KeranjangModelData);

                    }

                    // The server total is read as an int and kept in gettotal. Update later stores
                    // it under "total" once the cart has loaded.
                    gettotal = jObj.getJSONObject("data").getInt("total_price_netto");

                    // Same display formatting as the rows, e.g. 250000 becomes "Rp. 250.000".
                    String Uang = String.format("Rp. %,.0f", gettotal);
                    String Harga_rp = Uang.replaceAll(",", ".");

                    total.setText("" + Harga_rp);

                    // Assigned only after every row and the total have parsed, which is what the
                    // Update check relies on.
                    adapter = new KeranjangAdapter(Keranjang.this , KeranjangModelList);
                    // Layout manager and animator are set again on every successful load.
                    recyclerView.setLayoutManager(new LinearLayoutManager(Keranjang.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);


                } catch (Exception ex) {
                    // On a parse failure on the first load, adapter stays null and gettotal keeps
                    // its earlier value, so Update refuses to proceed.
                    Toast.makeText(Keranjang.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {

                SharedPreferences pref_sesion = getSharedPreferences("session", MODE_PRIVATE);
                String token = pref_sesion.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();

                String res = parsing.sendGetRequestParamCus(url, token);

                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    /**
     * The up button goes explicitly to Home and closes this screen instead of using default up
     * navigation; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(this, Home.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Default back handling runs first, then Home is started; like the up button, it leaves with
     * no transition animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, Home.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }
}
