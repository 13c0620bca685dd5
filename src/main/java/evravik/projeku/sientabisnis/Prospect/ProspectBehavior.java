/*
 * Shows one prospect's activity history as a list with one row per counted action, plus a cart
 * badge and navigation items in the toolbar. onCreate reads the cart quantity and the selected
 * consumer_id from the "session" preferences and builds the request URL from that id. It then
 * calls View(), which the swipe gesture also triggers. View() runs a fresh background task that
 * fetches a JSON object of per-action counts and expands each count into that many identically
 * labelled rows. The options menu shows the cart quantity as a badge, and every navigation choice
 * starts another activity and finishes this one.
 */
package evravik.projeku.sientabisnis.Prospect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.ProspectBehaviorAdapter;
import evravik.projeku.sientabisnis.Adapter.ProspectBehaviorModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class ProspectBehavior extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProspectBehaviorAdapter adapter;
    private List<ProspectBehaviorModel> ProspectBehaviorModelList;
    /**
     * Read once in onCreate; the badge does not change if the stored quantity changes while this
     * activity is open.
     */
    int mCartItemCount;

    /**
     * Assigned in onCreate before the first View() call; with no stored consumer_id, the path ends
     * in "-".
     */
    String url;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why setupBadge checks it before use.
     */
    TextView textCartItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prospect_behavior);
        // The activity is fixed to portrait, so its layout is never shown in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences sp = getSharedPreferences("session", Context.MODE_PRIVATE);
        mCartItemCount = sp.getInt("total_qty", 0);
        String consumer_id = sp.getString("consumer_id","-");

        url = A_Config.LINK+"proscpect/count-behavior/"+consumer_id;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected as a jump to
        // ProspectProfile, not a plain back navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final SwipeRefreshLayout swLayout = (SwipeRefreshLayout) findViewById(R.id.swlayout);
        swLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
        swLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                View();
                // The task runs asynchronously, so the spinner stops immediately and the loading
                // dialog covers the request.
                swLayout.setRefreshing(false);
            }
        });
        View();

    }

    private void View() {

        // Created anew on every View() call because an AsyncTask instance can be executed only
        // once.
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Opened before the request and dismissed as soon as a result arrives, so it closes
             * even when parsing then fails.
             */
            final AlertDialog loading = new SpotsDialog(ProspectBehavior.this,R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Rebuilt per response so a refresh never appends to the previous rows. If parsing
                // throws, the old adapter stays and a message is shown.
                ProspectBehaviorModelList = new ArrayList<>();
                try {

                    // A null response throws here, and a body that is not JSON or lacks the "data"
                    // object throws on the next lines; both end in the catch below.
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);

                    // Each count is looked up separately in "data"; if any one key is missing or
                    // not numeric, the whole list is aborted, including counts already read.
                    int count_video = jObj.getJSONObject("data").getInt("count_video");
                    int count_article = jObj.getJSONObject("data").getInt("count_article");
                    int count_program = jObj.getJSONObject("data").getInt("count_program");
                    int count_buy_product = jObj.getJSONObject("data").getInt("count_buy_product");
                    int count_buy_program = jObj.getJSONObject("data").getInt("count_buy_program");
                    int count_buy_tiket = jObj.getJSONObject("data").getInt("count_buy_tiket");
                    int count_point = jObj.getJSONObject("data").getInt("count_point");

                    // one list row per counted action
                    if (count_video > 0) {
                        // With the guard and the loop bound together, a zero or negative count
                        // contributes no rows.
                        for (int it = 0; it < count_video; it++) {
                            ProspectBehaviorModel ProspectBehaviorModelData = new ProspectBehaviorModel();

                            ProspectBehaviorModelData.Nama = "Watching Video";

                            ProspectBehaviorModelList.add(ProspectBehaviorModelData);
                        }
                    }

                    if (count_article > 0) {
                        for (int it = 0; it < count_article; it++) {
                            ProspectBehaviorModel ProspectBehaviorModelData = new ProspectBehaviorModel();

                            ProspectBehaviorModelData.Nama = "View Event";

                            ProspectBehaviorModelList.add(ProspectBehaviorModelData);
                        }
                    }

                    if (count_program > 0) {
                        for (int it = 0; it < count_program; it++) {
                            ProspectBehaviorModel ProspectBehaviorModelData = new ProspectBehaviorModel();

                            ProspectBehaviorModelData.Nama = "Start Detox Program";

                            ProspectBehaviorModelList.add(ProspectBehaviorModelData);
                        }
                    }


                    if (count_buy_product > 0) {
                        for (int it = 0; it < count_buy_product; it++) {
                            ProspectBehaviorModel ProspectBehaviorModelData = new ProspectBehaviorModel();

                            ProspectBehaviorModelData.Nama = "Beli Product";

                            ProspectBehaviorModelList.add(ProspectBehaviorModelData);
                        }
                    }

                    if (count_buy_program > 0) {
                        for (int it = 0; it < count_buy_program; it++) {
                            ProspectBehaviorModel ProspectBehaviorModelData = new ProspectBehaviorModel();

                            ProspectBehaviorModelData.Nama = "Beli Program";

                            ProspectBehaviorModelList.add(ProspectBehaviorModelData);
                        }
                    }

                    if (count_buy_tiket > 0) {
                        for (int it = 0; it < count_buy_tiket; it++) {
                            ProspectBehaviorModel ProspectBehaviorModelData = new ProspectBehaviorModel();

                            ProspectBehaviorModelData.Nama = "Beli Tiket";

                            ProspectBehaviorModelList.add(ProspectBehaviorModelData);
                        }
                    }


                    if (count_point > 0) {
                        for (int it = 0; it < count_point; it++) {
                            ProspectBehaviorModel ProspectBehaviorModelData = new ProspectBehaviorModel();

                            // The count_point value is what drives the number of rows with this
                            // label.
                            ProspectBehaviorModelData.Nama = "Request new member";

                            ProspectBehaviorModelList.add(ProspectBehaviorModelData);
                        }
                    }



                    // Rows come out grouped in the fixed order of the blocks above. For example,
                    // with count_video 2, count_article 1 and all other counts 0, the list holds
                    // "Watching Video", "Watching Video" and "View Event".
                    adapter = new ProspectBehaviorAdapter(ProspectBehavior.this, ProspectBehaviorModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(ProspectBehavior.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(ProspectBehavior.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // The token is read here on the background thread just before the request; "Not
                // Available" is sent when none is stored.
                SharedPreferences sp = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token = sp.getString("token", "Not Available");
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
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so the
        // listener below forwards them using the cart item.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        // The badge view exists only from this point, so the stored quantity is applied to it now.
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
        // Stays true for the three ids handled here; any other id returns the superclass result.
        boolean status = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = new Intent(this, ProspectProfile.class);
            startActivity(i);
            this.finish();
            // Each branch finishes this activity after starting the next one, and passing 0, 0
            // suppresses the transition animation so the switch looks instant.
            this.overridePendingTransition(0, 0);

        }else if (id == R.id.action_cart) {
            Intent i = new Intent(this, Keranjang.class);
            startActivity(i);
            this.finish();
            this.overridePendingTransition(0, 0);
        }else if (id == R.id.action_chat) {
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            this.finish();
            this.overridePendingTransition(0, 0);
        }else{
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    private void setupBadge() {

        // Hides the badge at zero and otherwise shows the count capped at 99. For example, 150
        // displays "99" and 7 displays "7"; visibility is changed only when it differs from the
        // target.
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

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and ProspectProfile is then started
        // explicitly, so back always leads there instead of to the screen that was below.
        super.onBackPressed();
        Intent i = new Intent(this, ProspectProfile.class);
        startActivity(i);
        finish();
        this.overridePendingTransition(0, 0);

    }
}
