/*
 * Shows the full detail of one invoice, whose number comes from the session, by fetching it once
 * in the background when the screen is created. onPostExecute fills the address, purchase date,
 * courier and shipping cost labels. It also turns each entry of details into a row model for the
 * RecyclerView and adds prices and shipping into the total. Money is printed as Rp. with
 * dot-grouped whole numbers. The toolbar menu shows a cart badge from the stored quantity and
 * leads to the cart or chat screens.
 */
package evravik.projeku.sientabisnis.Order;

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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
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

public class OrderStatusDetail extends AppCompatActivity {

    String url;
    TextView textCartItemCount;
    int mCartItemCount;
    TextView total, kurir, alamat_pengirim, shipping, tgl_pembelian;
    /**
     * This is a running sum that onPostExecute adds to. The fetch runs once, from onCreate, so the
     * sum starts from 0.
     */
    double gettotal = 0;

    private List<OrderDetailModel> OrderDetailModelList;
    private OrderDetailAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_status_detail);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences prefs = OrderStatusDetail.this.getSharedPreferences("session", Context.MODE_PRIVATE);
        mCartItemCount = prefs.getInt("total_qty", 0);
        final String invoice_no = prefs.getString("invoice_no", "-");
        // Without a stored invoice_no the path ends in "-", and the request is still made.
        url = A_Config.LINK + "invoice/" + invoice_no;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        total = (TextView) findViewById(R.id.total);
        shipping = (TextView) findViewById(R.id.shipping);
        alamat_pengirim = (TextView) findViewById(R.id.alamat_pengirim);
        tgl_pembelian = (TextView) findViewById(R.id.tgl_pembelian);
        kurir = (TextView) findViewById(R.id.kurir);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        View();
    }

    /**
     * This starts one background fetch. The loading dialog shows, doInBackground calls
     * A_ParsingRequest with url and the session token, and onPostExecute parses the reply on the
     * main thread.
     */
    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(OrderStatusDetail.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // A fresh list is made before parsing, so the adapter gets only the rows from this
                // reply.
                OrderDetailModelList = new ArrayList<>();
                // Every field read can throw. The first missing key skips all later updates, while
                // text already set stays, the list never gets an adapter and an error is shown.
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    // All shipping fields come from data.transaction_shipping. shipping_cost must
                    // be readable as an int, or getInt throws and the catch runs.
                    String nama_user = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("receiver_name");
                    String address = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_address");
                    String phone = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("receiver_phone");
                    String province_name = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_province");
                    String city_name = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_city");
                    String postal_code = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_postal_code");
                    String courier = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("courier");
                    String service = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("service");
                    int shipping_cost = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getInt("shipping_cost");
                    String tgl_beli = jObj.getJSONObject("data").getString("created_at");
                    String receipt = jObj.getJSONObject("data").getString("receipt");
                    // The address block has five lines: receiver, street address, city - province,
                    // phone and postal code.
                    alamat_pengirim.setText(nama_user + "\n" + address + "\n" + city_name + " - " + province_name + "\n" + phone + "\n" + postal_code);
                    tgl_pembelian.setText("" + tgl_beli);
                    kurir.setText(courier + " - " + service + " - " + receipt);

                    // %,.0f drops the decimals and groups thousands with the default locale's
                    // separator. Where that separator is a comma, 15000 becomes Rp. 15,000, and
                    // the replace turns it into Rp. 15.000.
                    String Uang_shipping = String.format("Rp. %,.0f", (double) shipping_cost).replaceAll(",", ".");
                    shipping.setText("" + Uang_shipping);

                    JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("details");
                    // Each row adds price_reguler times quantity to the sum, while the row itself
                    // shows only the unit price and the quantity as text. For two rows of 50000 x
                    // 2 and 25000 x 1, the items add 125000. An empty details array adds nothing
                    // and yields an empty list.
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        gettotal = gettotal + (coun.getDouble("price_reguler") * coun.getDouble("quantity"));
                        String Uang = String.format("Rp. %,.0f", coun.getDouble("price_reguler")).replaceAll(",", ".");
                        OrderDetailModel OrderDetailModelData = new OrderDetailModel();
                        OrderDetailModelData.ID = coun.getString("id");
                        OrderDetailModelData.name = coun.getString("name");
                        OrderDetailModelData.price = Uang;
                        OrderDetailModelData.qty = coun.getString("quantity");

                        OrderDetailModelList.add(OrderDetailModelData);
                    }

                    // total = items + shipping cost + flat fee of 4900
                    gettotal = gettotal + (shipping_cost + 4900);
                    String Uang = String.format("Rp. %,.0f", gettotal).replaceAll(",", ".");
                    total.setText("" + Uang);

                    // The RecyclerView gets its layout manager and adapter only here, after every
                    // field has parsed. If parsing fails, the list is left without either.
                    adapter = new OrderDetailAdapter(OrderStatusDetail.this, OrderDetailModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(OrderStatusDetail.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Toast.makeText(OrderStatusDetail.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {

                // A missing token falls back to the text Not Available, which is passed as is.
                SharedPreferences prefs = getSharedPreferences("session", MODE_PRIVATE);
                String token = prefs.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    /**
     * The click on the cart action view is forwarded to onOptionsItemSelected, so it acts like the
     * cart menu item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = actionView.findViewById(R.id.cart_badge);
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
     * Home finishes this screen. Cart and chat open their screen and finish this one, each with no
     * transition animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
        } else if (id == R.id.action_cart) {
            Intent i = new Intent(this, Keranjang.class);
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
     * The badge is hidden at zero and otherwise shows the count capped at 99. Nothing happens
     * before the menu has set textCartItemCount.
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
}
