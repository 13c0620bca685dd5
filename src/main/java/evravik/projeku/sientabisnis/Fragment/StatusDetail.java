/*
 * Shows the details of the invoice held in the "session" preferences and lets the user pay it
 * while its stored status is "unpaid". onCreate sets up the payment SDK with this activity as its
 * finish callback, reads the invoice number, id, status, total and cart count from the
 * preferences, and then calls View(). View() fetches the invoice in the background with the stored
 * token and fills the address, courier, totals and item list on the main thread. The pay button
 * sends invoice_id and the stored total to the SDK's payment screens, and the SDK reports the
 * outcome to onTransactionFinished. The toolbar menu shows a cart badge from the same preferences
 * and opens the cart or chat list.
 */
package evravik.projeku.sientabisnis.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.StatusDetailAdapter;
import evravik.projeku.sientabisnis.Adapter.StatusDetailModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Home;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

/**
 * Both the pay button and View() depend on fields that onCreate sets first: url, invoice_id and
 * gettotal come from the preferences and the views come from the layout. The SDK then calls back
 * into onTransactionFinished.
 */
public class StatusDetail extends AppCompatActivity implements TransactionFinishedCallback {

    TextView total,shipping,alamat_pengirim,tgl_pembelian,kurir;
    LinearLayout lay;
    RelativeLayout layShipping;
    private RecyclerView recyclerView;
    /**
     * Replaced with a new list on every response, so rows from an earlier load never add to the
     * current one.
     */
    private List<StatusDetailModel> StatusDetailModelList;
    private StatusDetailAdapter adapter;
    /**
     * url is the invoice endpoint read by the background fetch, and invoice_id is the order id
     * sent to the payment SDK. Both are "-"-based when the preferences lack the keys.
     */
    String url,invoice_id;
    /**
     * mCartItemCount feeds the badge and gettotal is the amount charged, both read from the
     * preferences with 0 as the default.
     */
    int mCartItemCount,gettotal;
    /**
     * Stays null until onCreateOptionsMenu inflates the menu, which is why setupBadge checks it
     * before use.
     */
    TextView textCartItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_detail);
        // Locked to portrait so that turning the device does not recreate the activity and repeat
        // the SDK setup and the invoice fetch.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /* Midtrans */
        String client_key = "YOUR_MIDTRANS_CLIENT_KEY";
        String base_url = A_Config.LINK;
        // Builds the SDK instance that the pay button later reaches through
        // MidtransSDK.getInstance(), so this must run before any click. It also registers this
        // activity, so payment results come back to onTransactionFinished. The merchant base URL
        // is the same A_Config.LINK used for the invoice request.
        SdkUIFlowBuilder.init()
                .setClientKey(client_key) // client_key is mandatory
                .setContext(this) // context is mandatory
                .setTransactionFinishedCallback(this) // set transaction finish callback (sdk callback)
                .setMerchantBaseUrl(base_url) //set merchant url (required)
                .enableLog(true) // enable sdk log (optional)
                .setColorTheme(new CustomColorTheme("#FFE51255", "#B61548", "#FFE51255")) // will replace theme on snap theme on MAP ( optional)
                .buildSDK();

        /*Ambil Variable dari session*/
        SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
        // With no stored values the defaults hide the badge (0), hide the pay button ("-") and
        // make the charged amount 0.
        mCartItemCount  = session.getInt("total_qty",0);
        String invoice_no = session.getString("invoice_no","-");
        String status = session.getString("status","-");
        invoice_id = session.getString("invoice_id","-");
        gettotal = session.getInt("total",0);
        // Built before View() runs because the background task reads this field. A missing
        // invoice_no gives the path "invoice/-".
        url = A_Config.LINK +"invoice/"+invoice_no;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        total = findViewById(R.id.total);
        shipping = findViewById(R.id.shipping);
        alamat_pengirim = findViewById(R.id.alamat_pengirim);
        tgl_pembelian = findViewById(R.id.tgl_pembelian);
        kurir = findViewById(R.id.kurir);
        layShipping=findViewById(R.id.layShipping);
        lay=findViewById(R.id.lay);
        recyclerView = findViewById(R.id.recycler_view);

        // Called only after url is set and the views are found, because the task's callbacks write
        // straight into these fields.
        View();

        final Button btnBayar = (Button) findViewById(R.id.btnBayar);
        // Only the exact string "unpaid" shows the button. The "-" default and the "pending" value
        // written by onTransactionFinished both hide it.
        if(status.equals("unpaid")){
            btnBayar.setVisibility(View.VISIBLE);
        }
        else{
            btnBayar.setVisibility(View.GONE);
        }
        btnBayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // skip the customer details pages
                UIKitCustomSetting uIKitCustomSetting = MidtransSDK.getInstance()
                        .getUIKitCustomSetting();
                // The settings object is fetched, changed and stored back, so the payment flow
                // opens without the customer details pages.
                uIKitCustomSetting.setSkipCustomerDetailsPages(true);
                MidtransSDK.getInstance().setUIKitCustomSetting(uIKitCustomSetting);

                // set transaction request
                MidtransSDK mMidtransSDK = MidtransSDK.getInstance();
                // The amount charged is the session total, not the total_netto shown on screen, so
                // the two can differ if the server's value changed.
                mMidtransSDK.setTransactionRequest(new TransactionRequest(invoice_id, gettotal
                        ));

                // Get token and start transaction process
                mMidtransSDK.startPaymentUiFlow(StatusDetail.this);
            }
        });
    }

    /**
     * Loads the invoice on a background thread, then fills the address, courier, totals and item
     * list on the main thread.
     */
    private void View(){
        // Follows the AsyncTask order: onPreExecute shows the spinner on the main thread,
        // doInBackground makes the request off it, and onPostExecute dismisses the spinner and
        // parses the result back on the main thread.
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            final AlertDialog loading = new SpotsDialog(StatusDetail.this,R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The spinner is dismissed before parsing, so it closes on the error path too.
                loading.dismiss();

                StatusDetailModelList = new ArrayList<>();

                // Every key read below is required. A missing key throws and ends the update at
                // that point, the views already set keep their values and an error is shown.
                try {
                    // A null response makes this call throw, and the catch below then shows the
                    // error toast.
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);

                    String shipping_id = jObj.getJSONObject("data").getString("transaction_shipping_id");
                    int total_netto = jObj.getJSONObject("data").getInt("total_netto");
                    String tgl_beli = jObj.getJSONObject("data").getString("created_at");
                    String receipt = jObj.getJSONObject("data").getString("receipt");
                    // On Android, getString returns a JSON null as the text "null". That marks a
                    // ticket purchase with no shipping: both shipping sections are hidden and one
                    // row is built from invoice_ticket_detail.event. In this case the address,
                    // date and courier views keep their layout text.
                    if (shipping_id.equals("null")) {
                        layShipping.setVisibility(View.GONE);
                        lay.setVisibility(View.GONE);
                        /*jika kosong ambil dari ticket*/
                        JSONObject event = jObj.getJSONObject("data").getJSONObject("invoice_ticket_detail").getJSONObject("event");
                        String id = event.getString("id");
                        String nama = event.getString("name");
                        double price = event.getDouble("price");
                        String quantity = jObj.getJSONObject("data").getJSONObject("invoice_ticket_detail").getString("quantity");

                        // With a locale that groups by commas, a price of 150000.0 formats as "Rp.
                        // 150,000", and replacing the commas turns it into "Rp. 150.000".
                        String Uang = String.format("Rp. %,.0f", price).replaceAll(",", ".");
                        StatusDetailModel StatusDetailModelData = new StatusDetailModel();
                        StatusDetailModelData.ID=id;
                        StatusDetailModelData.name=nama;
                        StatusDetailModelData.price=Uang;
                        StatusDetailModelData.qty=quantity;

                        StatusDetailModelList.add(StatusDetailModelData);

                    } else {
                        layShipping.setVisibility(View.VISIBLE);
                        lay.setVisibility(View.VISIBLE);
                        // Each field re-reads data.transaction_shipping. The address block is laid
                        // out as name, street, "city - province", phone and postal code, one per
                        // line.
                        String nama_user = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("receiver_name");
                        String address = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_address");
                        String phone = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("receiver_phone");
                        String province_name = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_province");
                        String city_name = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_city");
                        String postal_code = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("destination_postal_code");
                        String courier = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("courier");
                        String service = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getString("service");
                        int shipping_cost = jObj.getJSONObject("data").getJSONObject("transaction_shipping").getInt("shipping_cost");

                        /*Layout*/
                        alamat_pengirim.setText(nama_user + "\n" + address + "\n" + city_name + " - "
                                + province_name + "\n" + phone + "\n" + postal_code);
                        tgl_pembelian.setText(tgl_beli);
                        // Shown as "courier - service - receipt", using the receipt read from
                        // data.
                        kurir.setText(courier + " - " + service + " - " + receipt);

                        String Uang_shipping = String.format("Rp. %,.0f", (double) shipping_cost).replaceAll(",", ".");
                        shipping.setText(Uang_shipping);

                        // Each entry in details becomes one list row. An empty array gives an
                        // empty list, but the total is still set below.
                        JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("details");
                        for (int it = 0; it < hasilArray.length(); it++) {
                            JSONObject coun = hasilArray.getJSONObject(it);

                            double price = coun.getDouble("price_reguler");
                            String Uang = String.format("Rp. %,.0f", price).replaceAll(",", ".");

                            StatusDetailModel StatusDetailModelData = new StatusDetailModel();
                            StatusDetailModelData.ID = coun.getString("id");
                            StatusDetailModelData.name = coun.getString("name");
                            StatusDetailModelData.price = Uang;
                            StatusDetailModelData.qty = coun.getString("quantity");

                            StatusDetailModelList.add(StatusDetailModelData);
                        }

                    }
                        /*Layout*/
                        String Uang = String.format("Rp. %,.0f", (double) total_netto).replaceAll(",", ".");
                        total.setText(Uang);

                        // A new adapter is made on every load and bound to the rebuilt list.
                        adapter = new StatusDetailAdapter(StatusDetail.this, StatusDetailModelList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(StatusDetail.this));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    // Catches every failure in the block: a bad or null response, or any missing
                    // key.
                    Toast.makeText(StatusDetail.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
                // "Not Available" is sent as the token when no login token is stored.
                String token = session.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Whatever the request returns is handed unchanged to onPostExecute as s.
                String res = parsing.sendGetRequestParamCus(url,token);
                return res;
            }
        }
        // A new task instance is made on each call, because an AsyncTask instance can be executed
        // only once.
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    @Override
    public void onTransactionFinished(@NonNull  TransactionResult result) {
        SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
        // A non-null response means the payment screens reached the server. Only success, pending
        // and failed are acted on here.
        if (result.getResponse() != null) {
            switch (result.getStatus()) {
                // Success and pending are handled the same way: the stored status becomes
                // "pending", which hides the pay button next time, and the app goes to Home.
                case TransactionResult.STATUS_SUCCESS:
                    SharedPreferences.Editor editor = session.edit();
                    editor.putString("status", "pending");
                    editor.commit();
                    Intent i = new Intent(StatusDetail.this, Home.class);
                    startActivity(i);
                    // This screen is finished so that Back cannot return to it while it still
                    // shows the pay button.
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case TransactionResult.STATUS_PENDING:
                    SharedPreferences.Editor editor2 = session.edit();
                    editor2.putString("status", "pending");
                    editor2.commit();
                    Intent in = new Intent(StatusDetail.this, Home.class);
                    startActivity(in);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                // A failed payment only shows the id and message, so the user stays here and can
                // try again.
                case TransactionResult.STATUS_FAILED:
                    Toast.makeText(this, "Transaction Failed. ID: " + result.getResponse().getTransactionId() + ". Message: " + result.getResponse().getStatusMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
            result.getResponse().getValidationMessages();
        } else if (result.isTransactionCanceled()) {
            // Nothing was paid: the status is kept and the screen stays open with its pay button.
            Toast.makeText(this, "Transaction Canceled", Toast.LENGTH_LONG).show();
        } else {
            // With no response and no cancel, an invalid status gets its own message and every
            // other status gets a generic failure text.
            if (result.getStatus().equalsIgnoreCase(TransactionResult.STATUS_INVALID)) {
                Toast.makeText(this, "Transaction Invalid" , Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Transaction Finished with failure.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The cart item uses a custom action view, and taps on such a view do not reach
     * onOptionsItemSelected by themselves, so the listener below forwards them.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        // Runs here because the badge view exists only after inflation. It uses the count onCreate
        // read.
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
     * Up finishes this screen. Cart and chat open their screen and finish this one, so Back skips
     * it. overridePendingTransition(0, 0) turns off the switch animation.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // Kode ini untuk mengecek id menunya, dan memberikan aksi sesuai yang dipilih
        boolean retur;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
            retur =true;
        } else if (id == R.id.action_cart) {
            Intent i = new Intent(StatusDetail.this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
            retur =true;
        } else if (id == R.id.action_chat) {
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
            retur =true;
        }
        else{
            retur = super.onOptionsItemSelected(item);
        }
        return retur;
    }

    /**
     * A count of 0 hides the badge. Any other value is shown capped at 99, so 150 displays "99".
     * Visibility is changed only when it differs from the current state.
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
