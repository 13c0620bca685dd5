/*
 * Records shipment of one order: a courier name and a receipt number are typed in, checked as
 * non-empty, then sent with the session token and invoice id in a background request. Both text
 * fields share one watcher class that re-runs the matching check on each edit, and the submit
 * button runs both checks before calling Send. A Handler loop redraws a countdown to the session's
 * end date once a second until onDestroy removes it. The toolbar menu shows a cart badge from the
 * stored quantity and leads to the cart or chat screens.
 */
package evravik.projeku.sientabisnis.Order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class OrderPengiriman extends AppCompatActivity {
    String url = A_Config.LINK + "order/send";
    TextView textCartItemCount;
    int mCartItemCount;
    Animation shake;
    LinearLayout LayoutLogin;
    EditText nama_kurir, no_resi;

    /**
     * These hold the trimmed field text as last read by the check methods, and doInBackground
     * reads them on the worker thread. The submit button calls Send only after both checks
     * returned true, so at that point both are non-empty.
     */
    String getnama_kurir;
    String getno_resi;

    /**
     * This is the pattern for parsing the stored end_date. A value not in this exact form, or the
     * "-" default, makes parse throw, so the countdown text is never written.
     */
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private String EVENT_DATE_TIME;
    private Handler handler = new Handler();
    private Runnable runnable;

    TextView waktu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pengiriman);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The cart count and the countdown target are read once here, so later changes to the
        // session do not show until the screen is recreated.
        SharedPreferences prefspenjualan = OrderPengiriman.this.getSharedPreferences("session", Context.MODE_PRIVATE);
        mCartItemCount = prefspenjualan.getInt("total_qty", 0);
        EVENT_DATE_TIME = prefspenjualan.getString("end_date", "-");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        shake = AnimationUtils.loadAnimation(OrderPengiriman.this, R.anim.shake);

        no_resi = (EditText) findViewById(R.id.no_resi);
        no_resi.addTextChangedListener(new OrderPengiriman.text(no_resi));

        nama_kurir = (EditText) findViewById(R.id.nama_kurir);
        nama_kurir.addTextChangedListener(new OrderPengiriman.text(nama_kurir));

        waktu = (TextView) findViewById(R.id.waktu);
        // The next tick is scheduled before parsing, so the loop keeps running once a second even
        // when parsing or formatting throws, until onDestroy removes it.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.postDelayed(this, 1000);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                    Date event_date = dateFormat.parse(EVENT_DATE_TIME);
                    Date current_date = new Date();
                    // Once the end date has passed, nothing is written, so the label keeps
                    // whatever it last showed.
                    if (!current_date.after(event_date)) {
                        long diff = event_date.getTime() - current_date.getTime();
                        // Each unit is taken from the whole millisecond difference and then
                        // reduced by the next larger unit. For diff = 90,061,000 ms this gives 1
                        // day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 90061 % 60 = 1 second,
                        // shown as 01D 01:01:01. Days are not capped, so 100 or more days print
                        // with three digits.
                        long Days = diff / (24 * 60 * 60 * 1000);
                        long Hours = diff / (60 * 60 * 1000) % 24;
                        long Minutes = diff / (60 * 1000) % 60;
                        long Seconds = diff / 1000 % 60;
                        waktu.setText(String.format("%02d", Days) + "D " + String.format("%02d", Hours) + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A zero delay runs the first tick on the next pass of the main thread's message loop, so
        // the label fills right away instead of after one second.
        handler.postDelayed(runnable, 0);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && stops at the first failure. With an empty receipt number the courier
                // check does not run, so the courier field shows no error until the receipt is
                // filled in.
                if (checkno_resi() && checknama_kurir()) {
                    Send();
                } else {
                    LayoutLogin.startAnimation(shake);
                }
            }
        });
    }

    /**
     * Removing the pending tick stops a runnable that re-posts itself. Without this it would keep
     * firing and writing to the label after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * This reads, trims and stores the receipt number, and sets an error on the field when it is
     * empty. Because of the trim, a field holding only spaces counts as empty.
     */
    private boolean checkno_resi() {
        boolean valid;
        getno_resi = no_resi.getText().toString().trim();
        if (getno_resi.isEmpty()) {
            no_resi.setError("No Resi tidak boleh kosong");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    private boolean checknama_kurir() {
        boolean valid;
        getnama_kurir = nama_kurir.getText().toString().trim();
        if (getnama_kurir.isEmpty()) {
            nama_kurir.setError("Nama Kurir tidak boleh kosong");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Each call runs one request. The progress dialog shows on the main thread, doInBackground
     * builds the form fields and passes them with url and token to A_ParsingRequest, and
     * onPostExecute reads status and message from the string it returns. Each button press that
     * passes the checks starts a new task.
     */
    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            final AlertDialog progressDialog = new SpotsDialog(OrderPengiriman.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed before parsing, so a null or malformed reply cannot
                // leave it open. That reply then lands in the catch, which shows an error.
                progressDialog.dismiss();
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    String result = jObj.getString("status");
                    // "message" is read before the status is checked, so a reply without it ends
                    // in the catch even when the status is success.
                    String getmessage = jObj.getString("message");

                    // Only a status that equals success after trimming counts. The activity then
                    // opens Order and finishes itself with no transition, so Back does not return
                    // here. Any other status shows the server's message and leaves the form as it
                    // was filled.
                    if (result.trim().equals("success")) {
                        Toast.makeText(OrderPengiriman.this, "Pesanan berhasil dikirim", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(OrderPengiriman.this, Order.class);
                        startActivity(i);
                        OrderPengiriman.this.overridePendingTransition(0, 0);
                        finish();
                    } else {
                        Toast.makeText(OrderPengiriman.this, "" + getmessage, Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    Toast.makeText(OrderPengiriman.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // A missing token or invoice id falls back to the text Not Available, which is
                // sent as is.
                SharedPreferences prefs = getSharedPreferences("session", MODE_PRIVATE);
                String token = prefs.getString("token", "Not Available");
                String invoice_id = prefs.getString("invoice_id", "Not Available");
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("invoice_id", invoice_id);
                postData.put("transaction_shipping_id", getno_resi);
                postData.put("courier_name", getnama_kurir);
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPutRequestCus(url, postData, token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

    /**
     * One watcher class serves both fields. The id of the View passed in picks which check runs
     * after each edit, and any other id does nothing.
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

        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.no_resi:
                    checkno_resi();
                    break;
                case R.id.nama_kurir:
                    checknama_kurir();
                    break;
            }
        }
    }

    /**
     * The cart item uses a custom action view, which does not route its clicks to the menu by
     * itself, so its click is forwarded to onOptionsItemSelected by hand.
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
     * Home finishes only this screen. Cart and chat start their screen and then finish this one,
     * all with transition animations turned off. Unknown items go to the superclass.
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
     * The badge is hidden at zero and otherwise shows the count capped at 99, so 150 shows as 99.
     * It does nothing if the menu has not yet set textCartItemCount.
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
