/*
 * Loads one product with a GET whose path ends in the stored id. It shows the product's name,
 * price, description and image, and keeps its product_code for the cart request. On a successful
 * add, the cart count goes up both in the session preference total_qty and on the toolbar badge.
 * The badge starts from the stored count, so it shows without any cart request. The menu may be
 * built before or after a response arrives, and setupBadge waits for the badge view. Up, cart and
 * chat are handled in onOptionsItemSelected.
 */
package evravik.projeku.sientabisnis.Mart;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

/**
 * One product, by the session key "id". Its button adds one of it to the cart, as a scan does.
 */
public class MartProduk extends AppCompatActivity {
    TextView name, price, description, textCartItemCount;
    ImageView imageView;
    /**
     * Count shown on the badge. It is read from total_qty in onCreate and raised by one for each
     * successful add.
     */
    int mCartItemCount;
    /**
     * getproduct_code stays null until the product loads. url is set in onCreate from the stored
     * id. url_beli is the cart POST endpoint.
     */
    String getproduct_code, url, url_beli = A_Config.LINK + "carts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mart_produk);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
        mCartItemCount = session.getInt("total_qty", 0);
        // url must be set before View, which reads it on the background thread.
        url = A_Config.LINK + "product/" + session.getString("id", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        description = (TextView) findViewById(R.id.description);
        imageView = (ImageView) findViewById(R.id.imageView);
        // Starts the load; the add button below works only once the load has set getproduct_code.
        View();

        findViewById(R.id.btnBeli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the product loads, or after a failed load, does nothing.
                if (getproduct_code != null) {
                    Send();
                }
            }
        });
    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * One dialog per load. It is dismissed when the answer arrives, whether or not the
             * answer parses.
             */
            final AlertDialog loading = new SpotsDialog(MartProduk.this, R.style.Custom);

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
                    // The views are filled in order, so a missing key stops part way. For example,
                    // without price_reguler only the name is shown, and getproduct_code stays
                    // null.
                    JSONObject data = new JSONObject(s).getJSONObject("data");
                    name.setText(data.getString("name"));
                    // Formats with grouping and no decimals, then turns commas into dots. Where
                    // the default locale groups with commas, 125000 becomes Rp. 125.000.
                    price.setText(String.format("Rp. %,.0f", data.getDouble("price_reguler")).replaceAll(",", "."));
                    description.setText(data.getString("description"));
                    getproduct_code = data.getString("product_code");
                    // The same drawable is the placeholder while loading and the image on error.
                    // ALL caches both the source and the resized image on disk.
                    Glide.with(MartProduk.this)
                            .load(data.getString("image"))
                            .placeholder(R.drawable.error_image)
                            .error(R.drawable.error_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                } catch (Exception e) {
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                return new A_ParsingRequest().sendGetRequestParamCus(url, token);
            }
        }
        new ParsingDetox().execute();
    }

    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            final AlertDialog progressDialog = new SpotsDialog(MartProduk.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                try {
                    // Only status is read. Any other status, or a body that does not parse,
                    // changes nothing except closing the dialog.
                    if (new JSONObject(s).getString("status").trim().equals("success")) {
                        Toast.makeText(MartProduk.this, "Produk berhasil ditambahkan ke keranjang", Toast.LENGTH_LONG).show();
                        // Each successful add counts one; for example, two taps on the same
                        // product raise 3 to 5. Home replaces the value with the server's row
                        // count on its next resume.
                        mCartItemCount = mCartItemCount + 1;
                        // commit writes synchronously, so the new count is stored before the badge
                        // changes.
                        getSharedPreferences("session", MODE_PRIVATE).edit().putInt("total_qty", mCartItemCount).commit();
                        setupBadge();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                HashMap<String, String> par2 = new HashMap<>();
                // Each request adds exactly one unit of the loaded product.
                par2.put("product_code", getproduct_code);
                par2.put("qty", "1");
                return new A_ParsingRequest().sendPostRequestCus(url_beli, par2, token);
            }
        }
        new ParsingNegara().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        setupBadge();
        // Taps on the custom action view do not reach onOptionsItemSelected by themselves, so they
        // are forwarded.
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
        // Up, cart and chat return true, and other items go to the superclass. Unlike Home, cart
        // and chat open here with the default transition.
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
        } else if (id == R.id.action_cart) {
            startActivity(new Intent(this, Keranjang.class));
        } else if (id == R.id.action_chat) {
            startActivity(new Intent(this, ChatList.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void setupBadge() {
        if (textCartItemCount != null) {
            // Capped at 99 for display, so 120 shows as 99; the badge is hidden at zero.
            textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
            textCartItemCount.setVisibility(mCartItemCount == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
