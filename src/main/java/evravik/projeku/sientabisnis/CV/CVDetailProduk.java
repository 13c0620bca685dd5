/*
 * Shows the invoice lines behind one stockist's CV total. The stockist_id saved in the session
 * picks the request URL, and a background GET with the session token returns the data.
 * onPostExecute then fills the list, writes the stockist name and total back to the session, sets
 * the header labels, and shows or hides the history and request buttons as the response's flags
 * say. The toolbar has the same cart badge and cart and chat actions as CVDetail. Up and back both
 * return to CVDetail without animation and finish this screen.
 */
package evravik.projeku.sientabisnis.CV;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.CVDetailProdukAdapter;
import evravik.projeku.sientabisnis.Adapter.CVDetailProdukModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class CVDetailProduk extends AppCompatActivity {

    int mCartItemCount;

    private RecyclerView recyclerView;
    private List<CVDetailProdukModel> CVDetailProdukModelList;
    private CVDetailProdukAdapter adapter;
    TextView no_order,jml;
    Button btnHistory,btnSubmit;
    /**
     * Set in onCreate before View() starts the task, because doInBackground reads it.
     */
    String url;
    TextView textCartItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_detail_produk);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
        mCartItemCount = preferences.getInt("total_qty", 0);

        // With no stockist_id stored, the request still goes out with "-" as the last path
        // segment.
        String stockist_id =  preferences.getString("stockist_id", "-");
        url = A_Config.LINK + "cv-request/purchase-detail/"+stockist_id;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        no_order = (TextView) findViewById(R.id.no_order);
        jml = (TextView) findViewById(R.id.jml);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The load starts before the buttons are looked up, but onPostExecute runs on the main
        // thread only after onCreate returns, so btnHistory and btnSubmit are set by the time it
        // uses them.
        View();
        btnHistory = (Button) findViewById(R.id.btnHistory);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    private void View() {
        // Parsing data ke server dengan menggunakan AsyncTask
        class ParsingDetox extends AsyncTask<Void,Void,String> {
            final AlertDialog loading = new SpotsDialog(CVDetailProduk.this,R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // A new list on each load, so the adapter made below never shares rows with an
                // earlier call.
                CVDetailProdukModelList = new ArrayList<>();
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    // The rows sit under data.invoice_details, not at the top level. A null
                    // response, invalid JSON or a missing "data" object throws here into the
                    // catch.
                    JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("invoice_details");
                    // A missing key in any invoice row throws and skips everything below,
                    // including the session save, labels and buttons, and the catch tells the user.
                    // The buttons then keep their layout visibility.
                    for(int it =0;it<hasilArray.length();it++){
                        JSONObject coun = hasilArray.getJSONObject(it);
                        CVDetailProdukModel CVDetailProdukModelData = new CVDetailProdukModel();
                        CVDetailProdukModelData.ID = coun.getString("invoice_detail_id");
                        CVDetailProdukModelData.Tanggal = coun.getString("invoice_date");
                        CVDetailProdukModelData.Produk = coun.getString("product");
                        // Quantity and price are kept as the raw JSON strings; nothing is
                        // formatted or summed on this screen.
                        CVDetailProdukModelData.Jml = coun.getString("quantity");
                        CVDetailProdukModelData.Harga = coun.getString("price");
                        CVDetailProdukModelList.add(CVDetailProdukModelData);
                    }

                    // Reached only after every row parsed, so a bad row never overwrites the
                    // stockist name and total already in the session.
                    SharedPreferences preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("stockist_name", jObj.getJSONObject("data").getString("stockist_name"));
                    editor.putString("total_cv", jObj.getJSONObject("data").getString("total_cv"));
                    // commit() writes synchronously on the main thread and returns once the values
                    // are stored.
                    editor.commit();

                    no_order.setText("Stockist " + jObj.getJSONObject("data").getString("stockist_name"));
                    // The total is shown with a " CV" suffix, for example "42" becomes "42 CV".
                    jml.setText(jObj.getJSONObject("data").getString("total_cv")+" CV");

                    adapter = new CVDetailProdukAdapter(CVDetailProduk.this, CVDetailProdukModelList);

                    recyclerView.setLayoutManager(new LinearLayoutManager(CVDetailProduk.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // getBoolean also accepts the strings "true" and "false". A missing
                    // btn_history throws, which skips the request button setup as well.
                    boolean btnhis = jObj.getJSONObject("data").getBoolean("btn_history");
                    if(btnhis) {
                        // The listener is attached only when the flag is true, so a hidden button
                        // never has a click handler set by this code.
                        btnHistory.setVisibility(View.VISIBLE);
                        btnHistory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // History opens on top without finishing this screen, so back from
                                // there returns here.
                                Intent i = new Intent(CVDetailProduk.this, CVHistory.class);
                                startActivity(i);
                                overridePendingTransition(0, 0);
                            }
                        });
                    }else{
                        btnHistory.setVisibility(View.GONE);
                    }

                    // Checked only after the history flag, so a failure on btn_history leaves this
                    // button at its layout visibility.
                    boolean btnReq = jObj.getJSONObject("data").getBoolean("btn_request");
                    if (btnReq) {
                        btnSubmit.setVisibility(View.VISIBLE);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Requesting replaces this screen: it is finished right after
                                // CVRequest starts.
                                Intent i = new Intent(CVDetailProduk.this, CVRequest.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(i);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        btnSubmit.setVisibility(View.GONE);
                    }
                }catch (Exception ignored){
                    // Shown for any failure in the block above. By then the list, session or
                    // labels may already be partly filled, depending on where it threw.
                    Toast.makeText(CVDetailProduk.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                SharedPreferences preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
                // When no token is stored, the literal "Not Available" is sent instead.
                String token = preferences.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();

                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        // A custom action view does not forward taps to onOptionsItemSelected, so the listener
        // below calls it directly.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        // The badge view exists only from here on; before this, textCartItemCount is null and
        // setupBadge does nothing.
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
        int id = item.getItemId();

        boolean ret = true;
        //respond to menu item selection
        if (id == android.R.id.home) {
            // Up goes back to CVDetail and finishes this screen, the same way as the back key
            // below.
            Intent i = new Intent(this, CVDetail.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }else if (id == R.id.action_cart){
            Intent i = new Intent(this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }else if (id == R.id.action_chat){
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }else{
            // Any other item gets the default handling, and its result is returned.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void setupBadge() {

        if (textCartItemCount != null) {
            // Zero hides the badge rather than showing "0".
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // Counts above 99 are capped for display, for example 120 shows as "99".
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling normally finishes this activity, and CVDetail is then started
        // again with no transition.
        super.onBackPressed();
        Intent i = new Intent(this, CVDetail.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }
}
