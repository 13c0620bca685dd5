/*
 * Shows the details of the stockist's current CV request and lets the user submit it. onCreate
 * fills the header from the session and calls View(), which POSTs the stockist_id to the
 * request-detail endpoint. View() turns each cv_details entry into a CVRequestModel row, and only
 * then gives the submit button a listener. Pressing submit builds url_send from the parsed
 * cv_request_id and calls Send(), which issues a PUT and, on a success status, opens CV and closes
 * this screen. The toolbar also shows a cart badge fed by the session's total_qty, and up, menu
 * and back navigation each replace this screen with another activity.
 */
package evravik.projeku.sientabisnis.CV;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.CVRequestAdapter;
import evravik.projeku.sientabisnis.Adapter.CVRequestModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class CVRequest extends AppCompatActivity {

    /**
     * Read once in onCreate, so the badge shows the cart count as it was when this screen was
     * created.
     */
    int mCartItemCount;
    TextView textCartItemCount;
    String url = A_Config.LINK+"cv-request/request-detail";
    /**
     * Assigned only inside the submit click handler, just before Send() reads it.
     */
    String url_send;
    TextView no_order, jml;
    Button btnSubmit;
    private List<CVRequestModel> CVRequestModelList;
    /**
     * Filled by View()'s parse, so both stay null until a detail response has been parsed.
     */
    String getcv_request_id, gettotal_request_cv;
    private CVRequestAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * These are fields used as accumulators, and View() resets both at the start of every
     * cv_details entry.
     */
    String getfrom_product = "";
    String getqty = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_request);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);

        mCartItemCount = preferences.getInt("total_qty", 0);
        String stockist_name = preferences.getString("stockist_name", "Not Available");
        String total_cv = preferences.getString("total_cv", "Not Available");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        no_order = (TextView)findViewById(R.id.no_order);
        jml = (TextView)findViewById(R.id.jml);
        // The stockist name comes from the session and falls back to "Not Available" when the key
        // is absent.
        no_order.setText("Stockist "+stockist_name);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // btnSubmit gets its click listener only after this load parses successfully. Until then,
        // or if parsing fails (the user is told so), pressing it does nothing.
        View();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CVRequestInput on top of this screen without finishing it.
                Intent i = new Intent(CVRequest.this, CVRequestInput.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });

        // Handle Submit Cart Button
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(CVRequest.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                CVRequestModelList = new ArrayList<>();

                try {

                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);

                    // The data object supplies the request id that the submit URL later uses, plus
                    // the total shown in jml.
                    getcv_request_id = jObj.getJSONObject("data").getString("cv_request_id");
                    gettotal_request_cv = jObj.getJSONObject("data").getString("total_request_cv");

                    JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("cv_details");


                    for (int it = 0; it < hasilArray.length(); it++) {
                        // The buffers are cleared per entry so each row lists only its own
                        // products.
                        getfrom_product = "";
                        getqty = "";

                        JSONObject coun = hasilArray.getJSONObject(it);
                        CVRequestModel CVRequestModelData = new CVRequestModel();
                        CVRequestModelData.ID = coun.getString("id");
                        CVRequestModelData.member_id = coun.getString("member_id");
                        CVRequestModelData.peruntukan_cv = coun.getString("peruntukan_cv");
                        CVRequestModelData.cv_request_id = jObj.getJSONObject("data").getString("cv_request_id");

                        // Array 2
                        JSONArray hasilArray2 = coun.getJSONArray("products");
                        // The products are joined line by line into two parallel strings. For
                        // example, [{from_product:"A",qty:"2"},{from_product:"B",qty:"1"}] gives
                        // "A\nB\n" and "2\n1\n", so the nth line of each belongs to the same
                        // product.
                        for (int x = 0; x < hasilArray2.length(); x++) {
                            JSONObject coun2 = hasilArray2.getJSONObject(x);
                            getfrom_product += coun2.getString("from_product")+"\n";
                            getqty += coun2.getString("qty")+"\n";

                        }


                        CVRequestModelData.from_product = getfrom_product;
                        CVRequestModelData.qty = getqty;

                        // Add To Aray
                        CVRequestModelList.add(CVRequestModelData);
                    }


                    // The header shows the server total, such as "12" displayed as "12 CV", rather
                    // than a sum of the rows.
                    jml.setText(gettotal_request_cv+" CV");

                    adapter = new CVRequestAdapter(CVRequest.this, CVRequestModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(CVRequest.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                    // Submit Send data to url
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is built at click time from the id parsed by the most recent
                            // successful load.
                            url_send = A_Config.LINK+"cv-request/send-request/"+getcv_request_id;
                            Send();
                        }
                    });

                } catch (Exception e) {
                    Toast.makeText(CVRequest.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {

                // The session is read in the background here. Only stockist_id goes into the
                // request body, and the token is passed separately.
                SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
                String token = preferences.getString("token", "Not Available");
                String stockist_id = preferences.getString("stockist_id", "Not Available");
                String cv_request_id = preferences.getString("cv_request_id", "Not Available");

                HashMap<String, String> par2 = new HashMap<>();
                par2.put("stockist_id", stockist_id);


                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPostRequestCus(url, par2, token);


                return res;
            }
        }


        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();

    }


    private void Send() {

        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(CVRequest.this, R.style.Custom);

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

                    String result = jObj.getString("status");


                    // Only "success" (after trimming) moves on to CV and closes this screen. Any
                    // other status shows the server's message, and a parse failure shows an error;
                    // the screen stays unchanged.
                    if (result.trim().equals("success")) {
                        Intent i = new Intent(CVRequest.this, CV.class);
                        startActivity(i);
                        // changing activity
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        Toast.makeText(CVRequest.this, "" + jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(CVRequest.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            protected String doInBackground(Void... params) {

                SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
                String token = preferences.getString("token", "Not Available");
                String stockist_id = preferences.getString("stockist_id", "Not Available");

                HashMap<String, String> par2 = new HashMap<>();
                par2.put("auth_key", "");

                A_ParsingRequest parsing = new A_ParsingRequest();
                // Unlike View(), this step uses a PUT through sendPutRequestCus, sending to the
                // URL that the submit click prepared.
                String res = parsing.sendPutRequestCus(url_send, par2, token);


                return res;
            }
        }


        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();

    }

    // Cart Start

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        // A custom action view does not forward its clicks to the menu item. This listener routes
        // taps on the badge to onOptionsItemSelected, so they behave like selecting the cart item.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean handled = false;
        // Each handled item starts another activity and finishes this one without a transition.
        // Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation opens CVDetailProduk explicitly instead of relying on the parent
                // activity.
                Intent i = new Intent(CVRequest.this, CVDetailProduk.class);
                startActivity(i);
                finish();
                overridePendingTransition(0, 0);
                handled = true;
                break;
            case R.id.action_cart:
                Intent i2 = new Intent(CVRequest.this, Keranjang.class);
                startActivity(i2);
                finish();
                overridePendingTransition(0, 0);
                handled = true;
                break;

            case R.id.action_chat:
                Intent i3 = new Intent(getApplicationContext(),ChatList.class);
                startActivity(i3);
                finish();
                overridePendingTransition(0,0);
                handled = true;
                break;


            default:
                break;
        }

        if(!handled){
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void setupBadge() {

        if (textCartItemCount != null) {
            // A count of zero hides the badge. Any other count is shown capped at 99, so 150
            // appears as "99".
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

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then CVDetailProduk is started explicitly and
        // this activity finished with no animation.
        super.onBackPressed();
        Intent i = new Intent(CVRequest.this, CVDetailProduk.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }
}
