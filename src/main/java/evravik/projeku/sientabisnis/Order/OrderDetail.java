/*
 * Android screen that shows one order's invoice and lets the user either confirm receipt or
 * forward the order to a stockist. onCreate reads the "session" preferences, builds the invoice
 * URL and starts two independent background loads: the invoice, which fills the address, courier,
 * costs and item list, and the stockist list, which fills the spinner. The spinner's listener
 * stores the chosen stockist id in a field that the submit button checks and that the stockist
 * request later reads. Both PUT requests return to the Order list on success, as do the back,
 * home, cart and chat actions, which also close this screen.
 */
package evravik.projeku.sientabisnis.Order;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.OrderDetailAdapter;
import evravik.projeku.sientabisnis.Adapter.OrderDetailModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class OrderDetail extends AppCompatActivity {


    private OrderDetailAdapter adapter;
    /**
     * Read once from "total_qty" in onCreate; setupBadge shows it on the cart icon.
     */
    int mCartItemCount;
    TextView textCartItemCount, total, alamat_pengirim, kurir, tgl_pembelian, shipping;
    /**
     * Built in onCreate from the stored invoice_no; when none is stored the "-" default is used,
     * so the request goes to "invoice/-".
     */
    String url;
    Spinner stockist;
    private RecyclerView recyclerView;
    /**
     * Replaced with a fresh list on every invoice load, then handed to a new adapter.
     */
    private List<OrderDetailModel> OrderDetailModelList;

    private Runnable runnable;
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private String EVENT_DATE_TIME;
    private Handler handler = new Handler();

    /**
     * Empty until the spinner reports a selection. It is written on the main thread by the spinner
     * listener and read by SendStockist's doInBackground on a worker thread.
     */
    String getstockist = "";
    String url_stockist = A_Config.LINK+"stockist/index";
    String url_send_stockist = A_Config.LINK+"order/stockist";
    String url_terima = A_Config.LINK+"order/received";
    double gettotal = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The same "session" file is read again in each background task for the token and
        // invoice_id.
        SharedPreferences prefs = getSharedPreferences("session", MODE_PRIVATE);
        mCartItemCount = prefs.getInt("total_qty", 0);

        String invoice_no = prefs.getString("invoice_no", "-");
        url = A_Config.LINK+"invoice/"+invoice_no;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        total = (TextView) findViewById(R.id.total);
        shipping = (TextView) findViewById(R.id.shipping);
        stockist = (Spinner) findViewById(R.id.stockist);
        // Starts asynchronously, so the spinner gets its adapter only later, when the response is
        // parsed on the main thread.
        Liststockist();
        alamat_pengirim = (TextView) findViewById(R.id.alamat_pengirim);
        tgl_pembelian = (TextView) findViewById(R.id.tgl_pembelian);
        kurir = (TextView) findViewById(R.id.kurir);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Called after every view it writes to has been looked up, since its onPostExecute uses
        // these fields directly.
        View();

        Button btnPesanan = (Button) findViewById(R.id.btnPesanan);
        btnPesanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Send();
            }
        });

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the stockist list has loaded and reported a selection there is no
                // stockist to send.
                if (getstockist.isEmpty()) {
                    Toast.makeText(OrderDetail.this, "Pilih stockist terlebih dahulu", Toast.LENGTH_LONG).show();
                    return;
                }
                SendStockist();
            }
        });


    }

    /**
     * Fetches the stockists with the stored token and fills the spinner with their names, keeping
     * each id at the same index so a spinner position maps back to an id.
     */
    public void Liststockist() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                // A null response fails at toString, and missing keys throw from the JSON getters.
                // Both end in the catch, which shows an error; the spinner stays without entries
                // and no id is stored.
                try {
                    String json = s.toString();

                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");

                    // Both arrays have the response's length. An empty "data" array gives an empty
                    // spinner, no selection is ever reported and getstockist stays empty, so
                    // submit only shows the toast.
                    final String datastockist[] = new String[hasilArray.length()];
                    final String id_stockist[] = new String[hasilArray.length()];

                    for (int it = 0; it < hasilArray.length(); it++) {

                        JSONObject coun = hasilArray.getJSONObject(it);

                        datastockist[it] = coun.getString("name");
                        id_stockist[it] = coun.getString("id");

                    }


                    ArrayAdapter adapter = new ArrayAdapter(OrderDetail.this, android.R.layout.simple_spinner_item, datastockist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    stockist.setAdapter(adapter);

                    // reading spinner value
                    stockist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView,
                                                   View view, int position, long id) {

                            // For data [{"id":"7","name":"A"},{"id":"9","name":"B"}], choosing "B"
                            // (position 1) stores "9".
                            getstockist = id_stockist[position];

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                } catch (Exception ignored) {
                    Toast.makeText(OrderDetail.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected String doInBackground(Void... param) {

                SharedPreferences pengguna = getSharedPreferences("session", MODE_PRIVATE);
                // When no token is stored, the literal "Not Available" is sent as the token.
                String token = pengguna.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url_stockist, token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * Loads the invoice at url behind a progress dialog and fills the shipping details, shipping
     * cost, net total and the item list.
     */
    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * Each call builds a new task and a new dialog, shown in onPreExecute and dismissed in
             * onPostExecute.
             */
            final AlertDialog loading = new SpotsDialog(OrderDetail.this, R.style.Custom);


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                // The dialog is dismissed before parsing, so it closes even when the response is
                // null or malformed and the catch below shows the error.
                loading.dismiss();

                OrderDetailModelList = new ArrayList<>();
                try {
                    String json = s.toString();

                    JSONObject jObj = new JSONObject(json);

                    // All shipping fields are read before any view is written, so a missing key
                    // leaves the address, courier and cost views unchanged.
                    final String nama_user = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("receiver_name");
                    final String address = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_address");
                    final String phone = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("receiver_phone");
                    final String province_name = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_province");
                    final String city_name = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_city");
                    final String postal_code = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_postal_code");
                    final String courier = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("courier");
                    final String service = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("service");
                    // shipping_cost and total_netto are read as ints and widened to Double only
                    // for formatting.
                    final int shipping_cost = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getInt("shipping_cost");
                    final int total_netto = jObj.getJSONObject("data").getInt("total_netto");

                    alamat_pengirim.setText(nama_user + "\n"+address+"\n"+city_name+" - "+province_name+"\n"+phone+"\n"+postal_code);
                    kurir.setText(courier+" - "+service);
                    // With comma grouping, 15000 formats to "Rp. 15,000" and the replace gives
                    // "Rp. 15.000". String.format uses the default locale, so where the locale
                    // already groups with dots the result is the same.
                    String Uang_shipping = String.format("Rp. %,.0f", Double.valueOf(shipping_cost)).replaceAll(",", ".");
                    shipping.setText(""+Uang_shipping);


                    // Parsed after the shipping views are set. A bad item here still leaves
                    // address, courier and shipping shown, but the total and list stay as they
                    // were.
                    JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("details");
                    for (int it = 0; it < hasilArray.length(); it++) {

                        JSONObject coun = hasilArray.getJSONObject(it);

                        // price_reguler is formatted the same way, e.g. 125000 becomes "Rp.
                        // 125.000". The quantity stays the server's string.
                        final String Uang = String.format("Rp. %,.0f", coun.getDouble("price_reguler")).replaceAll(",", ".");

                        OrderDetailModel OrderDetailModelData = new OrderDetailModel();

                        OrderDetailModelData.ID = coun.getString("id");
                        OrderDetailModelData.name = coun.getString("name");
                        OrderDetailModelData.price = Uang;
                        OrderDetailModelData.qty = coun.getString("quantity");

                        OrderDetailModelList.add(OrderDetailModelData);
                    }

                    String Uang = String.format("Rp. %,.0f", Double.valueOf(total_netto)).replaceAll(",", ".");
                    total.setText(""+Uang);



                    // The adapter is set only after every item parsed, so a failure keeps the
                    // recycler's previous content.
                    adapter = new OrderDetailAdapter(OrderDetail.this, OrderDetailModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(OrderDetail.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception ignored) {
                    Toast.makeText(OrderDetail.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected String doInBackground(Void... param) {

                SharedPreferences pengguna = getSharedPreferences("session", MODE_PRIVATE);
                String token = pengguna.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }



    /**
     * Sends a PUT with the stored invoice_id to url_terima behind a progress dialog, then handles
     * the status/message reply.
     */
    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {

            final AlertDialog progressDialog = new SpotsDialog(OrderDetail.this, R.style.Custom);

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

                    JSONObject jObj = new JSONObject(json);

                    String result = jObj.getString("status");
                    String getmessage = jObj.getString("message");

                    // Only a status of "success", after trimming, counts as done. Any other status
                    // shows the server's message and keeps this screen open. A null or unparsable
                    // response shows an error.
                    if (result.trim().equals("success")) {

                        Toast.makeText(OrderDetail.this, "Silahkan lakukan pengiriman orderan", Toast.LENGTH_LONG).show();
                        // The Order screen is started and this one finished, so this screen leaves
                        // the back stack. The zero transition removes the switch animation.
                        Intent i = new Intent(OrderDetail.this, Order.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        Toast.makeText(OrderDetail.this, "" + getmessage, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                    Toast.makeText(OrderDetail.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected String doInBackground(Void... param) {

                SharedPreferences pengguna = OrderDetail.this.getSharedPreferences("session", MODE_PRIVATE);
                String token = pengguna.getString("token", "Not Available");
                // invoice_id is a separate preference from the invoice_no used to build url.
                // Missing, it is sent as "Not Available".
                String invoice_id = pengguna.getString("invoice_id", "Not Available");

                HashMap<String, String> par2 = new HashMap<>();
                par2.put("invoice_id", invoice_id);

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPutRequestCus(url_terima, par2, token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * Same flow as Send, but the PUT goes to url_send_stockist and also carries the selected
     * stockist id.
     */
    public void SendStockist() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {

            final AlertDialog progressDialog = new SpotsDialog(OrderDetail.this, R.style.Custom);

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

                    JSONObject jObj = new JSONObject(json);

                    String result = jObj.getString("status");
                    String getmessage = jObj.getString("message");


                    // Same rule as Send: only a trimmed "success" leaves the screen. Otherwise the
                    // server's message is shown.
                    if (result.trim().equals("success")) {

                        Toast.makeText(OrderDetail.this, "Orderan anda telah diteruskan ke stockist", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(OrderDetail.this, Order.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();

                    } else {

                        Toast.makeText(OrderDetail.this, "" + getmessage, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ignored) {
                    Toast.makeText(OrderDetail.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected String doInBackground(Void... param) {

                SharedPreferences pengguna = OrderDetail.this.getSharedPreferences("session", MODE_PRIVATE);
                String token = pengguna.getString("token", "Not Available");
                String invoice_id = pengguna.getString("invoice_id", "Not Available");

                HashMap<String, String> par2 = new HashMap<>();
                par2.put("invoice_id", invoice_id);
                // Read at execution time on the worker thread, so it is the id last stored by the
                // spinner listener before the task ran.
                par2.put("stockist_id", getstockist);

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPutRequestCus(url_send_stockist, par2, token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * The cart item uses its own action view, which does not route taps to onOptionsItemSelected
     * by itself, so the listener forwards them. The badge TextView exists only from here on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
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


    /**
     * Home, cart and chat each start their screen and finish this one. Other items go to the
     * default handling, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {


            Intent i = new Intent(OrderDetail.this, Order.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);

        } else if (id == R.id.action_cart) {

            Intent i = new Intent(OrderDetail.this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.action_chat) {

            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);

        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;

    }

    /**
     * Does nothing until the menu has been created. A count of 0 hides the badge; any other count
     * is shown capped at 99, so 150 shows "99".
     */
    private void setupBadge() {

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

    /**
     * Back opens the Order list and finishes this screen instead of returning to whatever screen
     * opened it.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(OrderDetail.this, Order.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);

    }


}
