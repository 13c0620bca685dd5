/*
 * Shows one prospect's profile fetched from the server and lets the user open a chat with that
 * prospect or move on to the behaviour screen. onCreate reads the cart count and consumer id from
 * the "session" preferences, builds the profile URL, binds the views and starts a background
 * request. When the response arrives on the main thread, it fills the text fields and photo,
 * builds the question-and-answer list for the RecyclerView, and only then attaches the two button
 * listeners, which use the prospect's email. The toolbar menu carries a cart badge, and each
 * navigation path starts the next screen and finishes this one without a transition animation.
 */
package evravik.projeku.sientabisnis.Prospect;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qiscus.sdk.Qiscus;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.HttpException;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.ProspectProfileAdapter;
import evravik.projeku.sientabisnis.Adapter.ProspectProfileModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class ProspectProfile extends AppCompatActivity {

    Button btnSubmit,btnBehavior;
    /**
     * Replaced by a new list on each response before the question entries are added, so the
     * adapter only ever sees one response's rows.
     */
    private List<ProspectProfileModel> ProspectProfileModelList;
    TextView edit_data,nama,alamat,tgl_lahir,no_hp,email,kota,provinsi;
    ImageView images;
    /**
     * Read once in onCreate from "total_qty" and shown by setupBadge, so the badge keeps the value
     * from screen start until the activity is recreated.
     */
    int mCartItemCount;
    TextView textCartItemCount;
    /**
     * Set in onCreate before the request starts and read later by doInBackground; with no stored
     * consumer_id the path ends in "-".
     */
    String url;
    private ProspectProfileAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prospect_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //session
        SharedPreferences preferences = getSharedPreferences("session",MODE_PRIVATE);
        mCartItemCount = preferences.getInt("total_qty",0);
        String consumer_id = preferences.getString("consumer_id","-");
        url = A_Config.LINK+"profile/"+consumer_id;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // returns to the Prospect screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        images = (ImageView) findViewById(R.id.images);
        nama = (TextView) findViewById(R.id.nama);
        alamat = (TextView) findViewById(R.id.alamat);
        tgl_lahir = (TextView) findViewById(R.id.tgl_lahir);
        no_hp = (TextView) findViewById(R.id.no_hp);
        email = (TextView) findViewById(R.id.email);
        kota = (TextView) findViewById(R.id.kota);
        provinsi = (TextView) findViewById(R.id.provinsi);
        edit_data = (TextView) findViewById(R.id.edit_data);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The request starts before btnSubmit and btnBehavior are bound, but onPostExecute runs on
        // the main thread only after onCreate returns, so both buttons are set by the time the
        // listeners are attached.
        View();
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnBehavior = (Button) findViewById(R.id.btnBehavior);
    }
    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Made for each task instance; it is shown before the request and dismissed first in
             * onPostExecute, so it closes whether parsing succeeds or fails.
             */
            AlertDialog loading = new SpotsDialog(ProspectProfile.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                ProspectProfileModelList = new ArrayList<>();
                // Any failure is caught below, including a failed request or a missing key, and
                // shows a message. Views already filled keep their values, and the later steps,
                // including the button listeners, do not run.
                try {
                    //converting response to json object
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    // Glide loads the photo URL asynchronously and puts the avatar drawable in the
                    // view if that load fails.
                    Glide.with(ProspectProfile.this)
                            .load(jObj.getJSONObject("data").getString("photo"))
                            .error(R.drawable.avatar)
                            .into(images);
                    nama.setText(jObj.getJSONObject("data").getString("name"));
                    alamat.setText(jObj.getJSONObject("data").getString("address"));
                    tgl_lahir.setText(jObj.getJSONObject("data").getString("birthday"));
                    no_hp.setText(jObj.getJSONObject("data").getString("phone"));
                    email.setText(jObj.getJSONObject("data").getString("email"));
                    kota.setText(jObj.getJSONObject("data").getString("city_name"));
                    provinsi.setText(jObj.getJSONObject("data").getString("province_name"));

                    // Each element supplies a question string and a nested "pivot" object holding
                    // the answer; an empty array gives an empty list and no rows.
                    JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("questioner");
                    for(int it=0; it < hasilArray.length();it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        ProspectProfileModel ProspectProfileModelData = new ProspectProfileModel();
                        ProspectProfileModelData.question = coun.getString("question");
                        ProspectProfileModelData.answer = coun.getJSONObject("pivot").getString("answer");
                        ProspectProfileModelList.add(ProspectProfileModelData);
                    }
                    adapter = new ProspectProfileAdapter(ProspectProfile.this, ProspectProfileModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(ProspectProfile.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Kept final so that both click listeners below can capture the same email
                    // value.
                    final String email_peserta = jObj.getJSONObject("data").getString("email");

                    // The chat button asks the chat SDK to build a chat screen with the prospect's
                    // email as the target and starts that screen once it is ready.
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Qiscus.buildChatWith(email_peserta)
                                    .build(getApplicationContext(), new Qiscus.ChatActivityBuilderListener() {
                                        @Override
                                        public void onSuccess(Intent intent) {
                                            startActivity(intent);
                                        }
                                        @Override
                                        public void onError(Throwable throwable) {
                                            // An HTTP error shows the server's error body as a
                                            // toast, and an IOException shows the generic
                                            // load-failure message. Any other throwable type is
                                            // ignored with no message.
                                            if (throwable instanceof HttpException) { //Catching the HttpException
                                                HttpException e = (HttpException) throwable;
                                                try {
                                                    String errorMessage = e.response().errorBody().string();
                                                    Toast.makeText(getApplicationContext(),""+errorMessage,Toast.LENGTH_LONG).show();
                                                } catch (IOException e1) {
                                                    e1.printStackTrace();
                                                }
                                            } else if (throwable instanceof IOException) { //Catching the IOException
                                                Toast.makeText(getApplicationContext(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    });
                    btnBehavior.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stores the email under "email_peserta" in the session file; commit
                            // writes it synchronously, so the value is saved before the behaviour
                            // screen starts.
                            SharedPreferences preferences = getSharedPreferences("session",MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("email_peserta",email_peserta);
                            editor.commit();
                            Intent i = new Intent(ProspectProfile.this, ProspectBehavior.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(ProspectProfile.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread. With no stored token, the literal "Not Available" is
                // sent instead.
                SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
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
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        // The cart item uses a custom action view, which does not raise the menu callback on its
        // own, so its click is passed to onOptionsItemSelected by hand.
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id starts its own screen, finishes this one and turns off the transition
        // animation. Other ids go to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = new Intent(ProspectProfile.this, Prospect.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        if (id == R.id.action_cart) {
            Intent i = new Intent(ProspectProfile.this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        if (id == R.id.action_chat) {
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void setupBadge() {
        // Stays null until the menu is created, so a call made before onCreateOptionsMenu does
        // nothing.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // The count is capped for display, so 150 items show as "99", while 0 hides the
                // badge entirely.
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the Prospect screen is started explicitly and this one
        // is finished without animation.
        Intent i = new Intent(ProspectProfile.this, Prospect.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }
}
