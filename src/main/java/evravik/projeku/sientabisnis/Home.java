/*
 * Wires each entry button to its screen, fills the three tabs, and loads the banners once in
 * onCreate. The cart badge is refreshed on every onResume from the server's cart rows. The count
 * is also cached in the session preference total_qty, which MartProduk reads and raises. The badge
 * view exists only after onCreateOptionsMenu, and the cart task may finish before or after that.
 * Both paths therefore call setupBadge, which does nothing until the view exists. Cart and chat
 * open from the toolbar with no transition animation.
 */
package evravik.projeku.sientabisnis;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.ViewAdapter;
import evravik.projeku.sientabisnis.Barcode.Barcode;
import evravik.projeku.sientabisnis.CV.CV;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Consultation.Downline;
import evravik.projeku.sientabisnis.Fragment.FragStatusCompleted;
import evravik.projeku.sientabisnis.Fragment.FragStatusProgress;
import evravik.projeku.sientabisnis.Fragment.Point;
import evravik.projeku.sientabisnis.Fragment.PrivacyPolice;
import evravik.projeku.sientabisnis.Fragment.TermofService;
import evravik.projeku.sientabisnis.Komunitas.Komunitas;
import evravik.projeku.sientabisnis.Mart.Mart;
import evravik.projeku.sientabisnis.Mega.Mega;
import evravik.projeku.sientabisnis.Order.Order;
import evravik.projeku.sientabisnis.Prospect.Prospect;

/**
 * The screen that sign-in opens: the banner slider, the entries to the app's screens, the member's
 * invoices in progress and completed, and the points, with the cart and chat in the toolbar.
 */
public class Home extends AppCompatActivity {
    /**
     * Last known number of cart rows. It stays 0 until a cart response arrives or its fallback
     * reads the stored total_qty.
     */
    int mCartItemCount;
    /**
     * The badge inside the cart action view; null until the menu is built.
     */
    TextView textCartItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Each button opens its screen with no transition; the order of these calls has no effect.
        entry(R.id.btnMart, Mart.class);
        entry(R.id.btnBarcode, Barcode.class);
        entry(R.id.btnOrder, Order.class);
        entry(R.id.btnPrivacy, PrivacyPolice.class);
        entry(R.id.btnTerms, TermofService.class);
        entry(R.id.btnDownline, Downline.class);
        entry(R.id.btnMega, Mega.class);
        entry(R.id.btnProspect, Prospect.class);
        entry(R.id.btnCV, CV.class);
        entry(R.id.btnKomunitas, Komunitas.class);

        // The tab titles and their fragments are passed in the same order.
        Tabs.show(this, new String[]{"Proses", "Selesai", "Point"},
                new FragStatusProgress(), new FragStatusCompleted(), Point.newInstance());

        // Runs once per creation, so the slider is not reloaded when the user comes back to Home.
        Banner();
    }

    /** Fills the slider from GET banner; each banner's link says what a tap on it opens. */
    private void Banner() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // If any banner lacks image or link, an exception is thrown and no adapter is
                    // set. The slider then stays empty rather than partly filled.
                    JSONArray hasilArray = new JSONObject(s).getJSONArray("data");
                    String[] image = new String[hasilArray.length()];
                    String[] link = new String[hasilArray.length()];
                    // image and link are parallel arrays: index i of each belongs to the same
                    // banner. A two-banner answer, for example, fills two slots in each.
                    for (int it = 0; it < hasilArray.length(); it++) {
                        image[it] = hasilArray.getJSONObject(it).getString("image");
                        link[it] = hasilArray.getJSONObject(it).getString("link");
                    }
                    ((ViewPager) findViewById(R.id.slider)).setAdapter(new ViewAdapter(Home.this, image, link));
                } catch (Exception e) {
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // With no session token, the literal Not Available is sent.
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                return new A_ParsingRequest().sendGetRequestParamCus(A_Config.LINK + "banner", token);
            }
        }
        new ParsingDetox().execute();
    }

    /** Makes the button with that id open that screen. */
    private void entry(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, screen));
                // Zero for both animations starts the new screen with no transition.
                overridePendingTransition(0, 0);
            }
        });
    }

    /** Counts the rows of GET carts/index, stores the count as total_qty and shows it on the badge. */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from the cart or a product screen shows the current
        // count.
        class ParsingCart extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The stored count is loaded first, so a failed or unparsable response still
                // leaves the last cached value.
                mCartItemCount = getSharedPreferences("session", MODE_PRIVATE).getInt("total_qty", 0);
                try {
                    // The badge counts cart rows, not quantities: one row with qty 3 shows 1.
                    mCartItemCount = new JSONObject(s).getJSONObject("data").getJSONArray("carts").length();
                    // The fresh count is cached for screens such as MartProduk, which start from
                    // total_qty.
                    getSharedPreferences("session", MODE_PRIVATE).edit().putInt("total_qty", mCartItemCount).apply();
                } catch (Exception e) {
                }
                // This sits outside the try, so the badge shows the cached count even when parsing
                // fails.
                setupBadge();
            }

            @Override
            protected String doInBackground(Void... params) {
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                return new A_ParsingRequest().sendGetRequestParamCus(A_Config.LINK + "carts/index", token);
            }
        }
        new ParsingCart().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        setupBadge();
        // A custom action view does not pass its taps to onOptionsItemSelected, so the tap is
        // forwarded by hand.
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
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, Keranjang.class));
        } else if (item.getItemId() == R.id.action_chat) {
            startActivity(new Intent(this, ChatList.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Reached only for cart and chat, since every other item returns above.
        overridePendingTransition(0, 0);
        return true;
    }

    /** Shows the stored cart count on the badge, hiding it at zero. */
    private void setupBadge() {
        if (textCartItemCount != null) {
            // Capped for display: 150 rows show as 99.
            textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
            // Hidden at zero, so an empty cart shows no badge.
            textCartItemCount.setVisibility(mCartItemCount == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
