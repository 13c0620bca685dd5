/*
 * Shows one health event fetched by ID from the server, with a share action, a cart badge and
 * links to registration, cart and chat. onCreate reads the event ID, referral ID and cart count
 * from the "session" preferences, builds the request URL and calls View. View's AsyncTask sends a
 * GET with the stored token in the background, then fills the views on the UI thread. After a
 * successful parse it requests a short referral link from Firebase Dynamic Links and stores the
 * share text in getshare once that completes. The share button sends whatever getshare holds at
 * the moment it is tapped.
 */
package evravik.projeku.sientabisnis.Event;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class EventDetail extends AppCompatActivity {
    TextView title, harga, provinsi, kota,nama;
    ImageView share, image;
    /**
     * The cart count is read once in onCreate, so the badge does not follow changes made while
     * this screen is open.
     */
    int mCartItemCount;
    TextView textCartItemCount;
    String getRef, url, getprice, getprovince_name, getcity_name, getimageView, getnama, getdescription, getshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences prefs = getSharedPreferences("session", MODE_PRIVATE);
        mCartItemCount = prefs.getInt("total_qty", 0);
        // Defaults to "-", in which case the URL ends in "health-event/-".
        String event_id = prefs.getString("event_id", "-");
        getRef = prefs.getString("refferal_id", "-");
        // getnama and getdescription start from preferences, and a successful response overwrites
        // them.
        getnama = prefs.getString("name", "-");
        getdescription = prefs.getString("description", "-");
        url = A_Config.LINK + "health-event/" + event_id;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        nama = findViewById(R.id.nama);
        title = findViewById(R.id.title);
        harga = findViewById(R.id.harga);
        provinsi = findViewById(R.id.provinsi);
        kota = findViewById(R.id.kota);
        image = findViewById(R.id.image);

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration screen opens on top, and this screen stays in the back stack.
                Intent i = new Intent(EventDetail.this.getApplicationContext(), EventDaftar.class);
                EventDetail.this.startActivity(i);
                EventDetail.this.overridePendingTransition(0, 0);
            }
        });

        // Starts the network load. Until it returns, the views show their layout content.
        View();
    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * Spinner dialog shown for the whole request, from onPreExecute until onPostExecute.
             */
            final AlertDialog loading = new SpotsDialog(EventDetail.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // A null or malformed response ends in the catch, which shows a message. The views
                // then keep their layout defaults and the share button gets no listener.
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);

                    // Each value comes from getString on the "data" object. A missing key throws,
                    // lands in the catch and leaves the remaining fields unset.
                    getnama = jObj.getJSONObject("data").getString("name");
                    getdescription = jObj.getJSONObject("data").getString("description");
                    getprice = jObj.getJSONObject("data").getString("price");
                    getprovince_name = jObj.getJSONObject("data").getString("province_name");
                    getcity_name = jObj.getJSONObject("data").getString("city_name");
                    getimageView = jObj.getJSONObject("data").getString("image");

                    // Parses the price as a double and formats it with grouping and no decimals,
                    // then swaps commas for dots. With a locale that groups by commas, "150000"
                    // becomes "Rp. 150,000" and then "Rp. 150.000". A non-numeric price throws
                    // NumberFormatException and ends in the catch.
                    String Uang = String.format("Rp. %,.0f", Double.parseDouble(getprice)).replaceAll(",", ".");

                    nama.setText(getnama);
                    title.setText(getdescription);
                    harga.setText(Uang);
                    provinsi.setText("Provinsi : " + getprovince_name);
                    kota.setText("Kota : " + getcity_name);

                    // Glide loads the image URL asynchronously, caches all versions on disk and
                    // shows error_image if loading fails.
                    Glide.with(EventDetail.this)
                            .load(getimageView)
                            .error(R.drawable.error_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(image);

                    // Short referral link that goes into the share text
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLongLink(Uri.parse("https://links.example/?link=http://www.shop.example/?referalID=" + getRef +
                                    "&apn=com.example.app&ifl=https://itunes.apple.com/us/app/app/idAPP_STORE_ID?ls=1&mt=8&ibi=com.example.app&isi=APP_STORE_ID"))

                            .buildShortDynamicLink()
                            .addOnCompleteListener(EventDetail.this, new OnCompleteListener<ShortDynamicLink>() {
                                // Runs when the link request finishes and is tied to this
                                // activity's lifecycle. Only a successful request sets getshare,
                                // to text made of the image URL, name, formatted price, city,
                                // short link and description.
                                public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                    if (task.isSuccessful()) {
                                        Uri shortLink = task.getResult().getShortLink();
                                        getshare = getimageView + "\nEvent : " + getnama + "\nHTM : " + Uang + "\nKota : " + getcity_name + "\nLink : " + shortLink +
                                                "\n\n" + getdescription;
                                    }
                                }
                            });

                    // The share listener is attached only here, after parsing succeeded. It reads
                    // getshare at tap time, so what it sends depends on whether the link request
                    // has already finished.
                    share = findViewById(R.id.share);
                    share.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sienta Event");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, getshare);
                            startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(EventDetail.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the UI thread. The token defaults to "Not Available" when absent and is
                // sent with the URL, and the response string goes to onPostExecute.
                SharedPreferences prefs = EventDetail.this.getSharedPreferences("session", MODE_PRIVATE);
                String token = prefs.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }

        // A new task is created on each call, since an AsyncTask instance can execute only once.
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        // The cart item uses a custom action view, which does not route clicks through the menu,
        // so the listener below forwards them to onOptionsItemSelected by hand.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = actionView.findViewById(R.id.cart_badge);

        // textCartItemCount has to be found before this call, because setupBadge does nothing
        // while it is null.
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
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
        } else if (id == R.id.action_cart) {
            // Cart and chat both finish this screen after starting the next one, so pressing back
            // from them does not return here.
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
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * A count of 0 hides the badge. Any other count shows it capped at 99, so 150 items display
     * "99". Visibility is set only when it differs from the current state.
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
