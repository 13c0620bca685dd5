/*
 * Loads one list-name entry for the id stored in the session and fills the text fields and three
 * ratings with it. onCreate builds the URL from the saved id, starts the background GET, and only
 * then binds the views; the reply is applied on the main thread after onCreate returns, so the
 * views are bound by then. Nothing on this screen is sent back to the server. The toolbar menu
 * repeats NamaInput's cart badge and its cart and chat navigation.
 */
package evravik.projeku.sientabisnis.Nama;

import android.app.AlertDialog;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class NamaView extends AppCompatActivity {
    /**
     * Read once in onCreate; the badge does not follow later cart changes while this screen stays
     * open.
     */
    int mCartItemCount;
    TextView textCartItemCount;
    RatingBar rating_financial, rating_health, rating_business;

    Animation shake;
    EditText name, company, title, mobile, work;
    String url;

    /**
     * Values parsed from the reply's "data" object, all kept as strings; the scores become floats
     * only when the ratings are set.
     */
    String getid, getname, getcompany, gettitle, getmobile, getwork, getfinancial_score, gethealthy_score, getbusiness_score;
    LinearLayout LayoutLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nama_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
        mCartItemCount = preferences.getInt("total_qty", 0);
        // With no saved id the default text is used, so the request path ends in that text instead
        // of a real id.
        getid = preferences.getString("id", "Not");

        url = A_Config.LINK + "list-name/" + getid;
        // Started before the views are looked up below; onPostExecute cannot run until onCreate
        // has returned and the fields are assigned.
        View();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        // Load ANIMATION
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        name = (EditText) findViewById(R.id.name);
        company = (EditText) findViewById(R.id.company);
        title = (EditText) findViewById(R.id.title);
        mobile = (EditText) findViewById(R.id.mobile);
        work = (EditText) findViewById(R.id.work);
        rating_financial = (RatingBar) findViewById(R.id.rating_financial);
        rating_health = (RatingBar) findViewById(R.id.rating_health);
        rating_business = (RatingBar) findViewById(R.id.rating_business);


    }

    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * Built with the activity as context, so the dialog shows over this screen during the
             * load.
             */
            final AlertDialog loading = new SpotsDialog(NamaView.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // All fields are read before any view is filled, so a missing key leaves the whole
                // form empty. A non-numeric score fails after the text fields are set, leaving
                // that rating and later ones at their defaults. Either way a message is shown.
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    // Expects a reply shaped like {"data": {...}} and looks up the "data" object
                    // again for each field; any missing key throws into the catch.
                    getname = jObj.getJSONObject("data").getString("name");
                    getcompany = jObj.getJSONObject("data").getString("company");
                    gettitle = jObj.getJSONObject("data").getString("title");
                    getmobile = jObj.getJSONObject("data").getString("mobile");
                    getwork = jObj.getJSONObject("data").getString("work");
                    getfinancial_score = jObj.getJSONObject("data").getString("financial_score");
                    gethealthy_score = jObj.getJSONObject("data").getString("healthy_score");
                    getbusiness_score = jObj.getJSONObject("data").getString("business_score");

                    name.setText(getname);
                    company.setText(getcompany);
                    title.setText(gettitle);
                    mobile.setText(getmobile);
                    work.setText(getwork);
                    // A score such as "3.5" fills three and a half stars; a score that is not a
                    // number throws here.
                    rating_financial.setRating(Float.parseFloat(getfinancial_score));
                    rating_health.setRating(Float.parseFloat(gethealthy_score));
                    rating_business.setRating(Float.parseFloat(getbusiness_score));

                } catch (Exception e) {
                    Toast.makeText(NamaView.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // Without a saved token the default text is sent, leaving the server to reject or
                // answer the request.
                String token = getSharedPreferences("session", Context.MODE_PRIVATE).getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Sends a GET with the token; whatever string comes back is parsed in
                // onPostExecute.
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        setupBadge();
        // Forwards clicks from the custom action view, which otherwise would not reach
        // onOptionsItemSelected.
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
        boolean result = true;
        int id = item.getItemId();
        // Home closes only this screen, while cart and chat also finish it before opening the next
        // screen.
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
        } else if (id == R.id.action_cart) {
            Intent i = new Intent(NamaView.this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.action_chat) {
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    /**
     * Sets the Cart menu item badge reflecting the current cart item count
     */
    private void setupBadge() {
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // Shows at most "99", so a quantity of 120 appears as "99"; zero hides the badge
                // instead.
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
