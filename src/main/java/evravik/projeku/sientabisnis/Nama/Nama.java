/*
 * Shows a list of names fetched with the session token, each row with a mobile number and a star
 * value averaged from three scores. onCreate binds the views and starts one background GET. When
 * the GET returns, the JSON "data" array either fills the RecyclerView through NamaAdapter or is
 * replaced by the empty view. Both the floating button and the empty view's image open NamaInput.
 * The cart badge count is read from the "session" preferences once at start and drawn when the
 * options menu is built. Home and Back lead to Mega, and the menu items lead to Keranjang or
 * ChatList, each finishing this screen.
 */
package evravik.projeku.sientabisnis.Nama;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.NamaAdapter;
import evravik.projeku.sientabisnis.Adapter.NamaModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.Mega.Mega;
import evravik.projeku.sientabisnis.R;

public class Nama extends AppCompatActivity {


    /**
     * Replaced by a new list on every load, so rows from an earlier load are never mixed into the
     * next one.
     */
    private List<NamaModel> NamaModelList;
    private RecyclerView recyclerView;
    private NamaAdapter adapter;
    /**
     * One request with a very large per_page value. No further pages are asked for, so only what
     * this single reply holds is shown.
     */
    String url = A_Config.LINK+"list-name/index?per_page=10000000000";
    CoordinatorLayout coordinator;
    LinearLayout layoutEmpty,layout;
    ImageView imgButton;
    TextView text,text2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nama);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Read only here, so the badge keeps this count for as long as the screen stays open.
        mCartItemCount = getSharedPreferences("session",MODE_PRIVATE).getInt("total_qty",0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        layoutEmpty = (LinearLayout)findViewById(R.id.layoutEmpty);
        imgButton = (ImageView)findViewById(R.id.imgButton);
        text = (TextView)findViewById(R.id.text);
        text2 = (TextView)findViewById(R.id.text2);

        coordinator = (CoordinatorLayout)findViewById(R.id.coordinator);
        layout = (LinearLayout)findViewById(R.id.layout);

        fab = (FloatingActionButton) findViewById(R.id.fab);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // execute() runs onPreExecute on this thread at once, so the spinner appears before
        // onCreate returns. The request runs off the main thread, and its reply comes back to
        // onPostExecute on the main thread.
        View();
    }

    FloatingActionButton fab;

    private void View(){

        class ParsingDetox extends AsyncTask<Void,Void,String> {

            /**
             * One spinner per load. It is dismissed first thing in onPostExecute, before any
             * parsing that could throw.
             */
            final android.app.AlertDialog loading = new SpotsDialog(Nama.this,R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loading.show();
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // A new list for this load. Rows are appended below and handed to a new adapter.
                NamaModelList = new ArrayList<>();
                // A failed request, malformed JSON or a missing "data" key lands in the catch below.
                // The spinner is already gone and a message is shown.
                try {
                    // Create JSONObject from JSON String
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray hasilArray = jObj.getJSONArray("data");

                    // Show the list when there is data, otherwise the empty view
                    if (hasilArray.length() > 0) {
                        // Each branch sets all seven views, so after any load with a readable
                        // reply only one of the list or the empty view is showing.
                        layoutEmpty.setVisibility(View.GONE);
                        imgButton.setVisibility(View.GONE);
                        text.setVisibility(View.GONE);
                        text2.setVisibility(View.GONE);
                        coordinator.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);
                        // The listener is set on every load that has rows. When the list is empty
                        // the button is hidden, and the empty view's image becomes the way into
                        // NamaInput.
                        fab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getApplicationContext(), NamaInput.class);
                                startActivity(i);
                                overridePendingTransition(0, 0);
                            }
                        });

                        // The choice above depends only on the array length. If every row throws,
                        // the list view is still shown, but with no rows.
                        for (int it = 0; it < hasilArray.length(); it++) {
                            try {
                                JSONObject coun = hasilArray.getJSONObject(it);

                                // The average of the three scores, with its fraction: 4+5+5=14 gives
                                // 4.67. Score text such as "4.5", or a missing field, makes this row
                                // throw: it alone is left out, with a message.
                                double total = (Integer.parseInt(coun.getString("financial_score"))+Integer.parseInt(coun.getString("healthy_score"))+Integer.parseInt(coun.getString("business_score")))/3.0;
                                NamaModel NamaModelData = new NamaModel();
                                NamaModelData.ID = coun.getString("id");
                                // Name and mobile are trimmed before they reach the adapter; the
                                // id is kept as the server sent it.
                                NamaModelData.name = coun.getString("name").trim();
                                NamaModelData.mobile = coun.getString("mobile").trim();
                                NamaModelData.bintang = total;

                                NamaModelList.add(NamaModelData);
                            } catch (Exception e) {
                                Toast.makeText(Nama.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                            }
                        }
                        // A new adapter and layout manager are made on each load rather than
                        // reused.
                        adapter = new NamaAdapter(Nama.this, NamaModelList);

                        recyclerView.setLayoutManager(new LinearLayoutManager(Nama.this));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }else{
                        layoutEmpty.setVisibility(View.VISIBLE);
                        imgButton.setVisibility(View.VISIBLE);
                        text.setVisibility(View.VISIBLE);
                        text2.setVisibility(View.VISIBLE);
                        coordinator.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
                        fab.setVisibility(View.GONE);


                        imgButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(Nama.this,NamaInput.class);
                                startActivity(i);
                                overridePendingTransition(0, 0);
                            }
                        });
                    }



                } catch (Exception e) {
                    Toast.makeText(Nama.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Runs in the background with the stored token. When no token is stored, the text
                // "Not Available" is passed to the request instead.
                String token = getSharedPreferences("session",MODE_PRIVATE).getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url,token);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();tambah.execute();
    }





   // cart icon
   int mCartItemCount;
    TextView textCartItemCount;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        setupBadge();
        // Tapping a custom action view does not by itself trigger the menu item, so the tap is
        // forwarded here to reach the cart branch below.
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

        // Each handled item starts its target screen and finishes this one, then returns true to
        // mark the item as handled. Any other item goes to the default handling.
        if(id == android.R.id.home){
            Intent i = new Intent(Nama.this, Mega.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }else if (id == R.id.action_cart) {
            Intent i = new Intent(Nama.this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);

        }
        else if (id == R.id.action_chat) {
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);

        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    private void setupBadge() {

        // Null until onCreateOptionsMenu has found the badge view.
        if (textCartItemCount != null) {
            // The badge is hidden at zero and its text is capped at 99: a count of 150 shows "99",
            // and a count of 7 shows "7".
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
        // super already finishes this screen. Starting Mega afterwards makes Back lead there, not
        // to whichever screen opened this one.
        super.onBackPressed();
        Intent i = new Intent(Nama.this, Mega.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);

    }
}
