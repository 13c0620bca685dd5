/*
 * Lists CV totals per stockist. onCreate fetches the list on a background thread with the session
 * token, then fills a RecyclerView with one row per stockist and adds every row's total_cv into
 * the header label. The toolbar carries a cart badge, fed by the total_qty count saved in the
 * session preferences, plus cart and chat actions. Up and back both reopen the CV screen without
 * animation.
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
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.CVDetailAdapter;
import evravik.projeku.sientabisnis.Adapter.CVDetailModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class CVDetail extends AppCompatActivity {

    /**
     * Read once in onCreate from the session, so the badge keeps that value while this screen
     * stays open.
     */
    int mCartItemCount;

    private RecyclerView recyclerView;
    private List<CVDetailModel> CVDetailModelList;
    private CVDetailAdapter adapter;
    /**
     * Running sum of total_cv over the parsed rows; for example, rows of 12 and 30 give 42, shown
     * as "42 CV".
     */
    int gettotal=0;
    TextView total;
    TextView textCartItemCount;

    String url_total = A_Config.LINK + "cv-request/total";
    String url = A_Config.LINK + "cv-request/list-stockist-cv?per_page=10000000000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
        mCartItemCount = preferences.getInt("total_qty", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        total = (TextView) findViewById(R.id.total);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Runs after total and recyclerView are bound, because onPostExecute writes into both.
        View();
    }

    private void View() {
        // Parsing data ke server dengan menggunakan AsyncTask
        class ParsingDetox extends AsyncTask<Void,Void,String> {
            final AlertDialog loading = new SpotsDialog(CVDetail.this,R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // A new list is built on each load, so the adapter made below gets its own list
                // rather than rows left from an earlier call.
                CVDetailModelList = new ArrayList<>();
                // A null response throws on s.toString() and, like invalid JSON or a missing
                // "data" array, falls into the empty catch, leaving the list empty and the total
                // label unchanged.
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");
                    CVDetailModelList.clear();
                    for(int it =0;it<hasilArray.length();it++){
                        JSONObject coun = hasilArray.getJSONObject(it);
                        CVDetailModel CVDetailModelData = new CVDetailModel();
                        CVDetailModelData.ID = coun.getString("stockist_id");
                        CVDetailModelData.NoOrder = "Stockist "+coun.getString("stockist_name");
                        // The row keeps the value as text with a " CV" suffix, while the next line
                        // reads it as an int for the sum; a non-numeric total_cv throws there
                        // before the label and adapter are set.
                        CVDetailModelData.Total = coun.getString("total_cv")+" CV";
                        CVDetailModelList.add(CVDetailModelData);
                        gettotal = gettotal + coun.getInt("total_cv");
                    }
                    // The label is written only once, after every row has been added, so a failure
                    // partway through never shows a partial sum.
                    total.setText(gettotal+" CV");

                    adapter = new CVDetailAdapter(CVDetail.this, CVDetailModelList);

                    recyclerView.setLayoutManager(new LinearLayoutManager(CVDetail.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }catch (Exception ignored){

                }

            }

            @Override
            protected String doInBackground(Void... params) {
                SharedPreferences preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
                // When no token is stored, the literal "Not Available" is sent in its place.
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

        // A custom action view does not pass taps to onOptionsItemSelected by itself, so the
        // listener set below routes them there by hand.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        // The badge can only be filled once the action view exists, which is here; before this,
        // textCartItemCount is null and setupBadge does nothing.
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
            // Up starts CV without finishing this screen, unlike the cart and chat branches, so
            // this activity stays on the back stack.
            Intent i = new Intent(this, CV.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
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
            // Any other item goes to the default handling, and its result is returned as is.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void setupBadge() {

        if (textCartItemCount != null) {
            // A count of zero hides the badge instead of showing "0".
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // Counts above 99 are capped for display, for example 150 shows as "99".
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling normally finishes this activity first, then CV is started
        // again with no transition.
        super.onBackPressed();
        Intent i = new Intent(this, CV.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        overridePendingTransition(0, 0);
    }
}
