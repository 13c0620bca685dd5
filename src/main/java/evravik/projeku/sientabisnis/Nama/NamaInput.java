/*
 * Collects a contact's name, company, title, mobile, work and email plus three star ratings,
 * requires name and mobile, and posts everything as form fields to the list-name endpoint. The
 * submit handler copies every widget into the string fields first, then Send starts a background
 * task that reads those fields, adds the session token and, on a "success" status, opens Nama and
 * closes this screen. Name and mobile are also rechecked on every edit through the text watcher,
 * which keeps their cached strings current between submits. The toolbar menu shows a cart badge
 * from the saved quantity and leads to the cart or chat screens.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class NamaInput extends AppCompatActivity {
    /**
     * Read once from the "session" preferences in onCreate and never updated here, so the badge
     * shows the quantity saved when the screen opened.
     */
    int mCartItemCount;
    TextView textCartItemCount;
    RatingBar rating_financial, rating_health, rating_business;

    Animation shake;
    EditText name, company, title, mobile, work, email;
    String url = A_Config.LINK + "list-name";
    /**
     * Snapshot of the form taken at submit time; the background task reads these instead of the
     * widgets, so they must be filled before Send runs.
     */
    String
            getname,
            getcompany,
            gettitle,
            getmobile,
            getwork,
            getemail,
            getfinancial_score,
            gethealthy_score,
            getbusiness_score;
    LinearLayout LayoutLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nama_input);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
        mCartItemCount = preferences.getInt("total_qty", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        // Load ANIMATION
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        name = (EditText) findViewById(R.id.name);
        // Each watcher keeps the view it was built for, so afterTextChanged can choose the check
        // by that view's id.
        name.addTextChangedListener(new NamaInput.text(name));
        company = (EditText) findViewById(R.id.company);
        title = (EditText) findViewById(R.id.title);
        mobile = (EditText) findViewById(R.id.mobile);
        mobile.addTextChangedListener(new NamaInput.text(mobile));
        email = (EditText) findViewById(R.id.email);
        email.addTextChangedListener(new NamaInput.text(email));
        work = (EditText) findViewById(R.id.work);
        rating_financial = (RatingBar) findViewById(R.id.rating_financial);
        rating_health = (RatingBar) findViewById(R.id.rating_health);
        rating_business = (RatingBar) findViewById(R.id.rating_business);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRating returns a float, so three and a half stars becomes "3.5" and four
                // stars "4.0"; that text is what the server receives.
                getfinancial_score = String.valueOf(rating_financial.getRating());
                gethealthy_score = String.valueOf(rating_health.getRating());
                getbusiness_score = String.valueOf(rating_business.getRating());
                getcompany = company.getText().toString().trim();
                gettitle = title.getText().toString().trim();
                getwork = work.getText().toString().trim();
                getemail = email.getText().toString().trim();
                // The || short-circuits: with an empty name checkmobile is skipped on this click,
                // so only the name shows an error. getmobile is still current because the mobile
                // watcher calls checkmobile after every edit.
                if (!checkname() || !checkmobile()) {
                    LayoutLogin.startAnimation(shake);
                } else {
                    Send();
                }
            }
        });
    }

    /**
     * Also refreshes getname as a side effect; input of only spaces, such as "  ", trims to "" and
     * fails with an error on the field.
     */
    private boolean checkname() {
        getname = name.getText().toString().trim();
        boolean Check = true;
        if (getname.isEmpty()) {
            name.setError("Name tidak boleh kosong");
            Check = false;
        }
        return Check;
    }

    /**
     * Same pattern as checkname, refreshing getmobile and failing on blank or whitespace-only
     * input.
     */
    private boolean checkmobile() {
        getmobile = mobile.getText().toString().trim();
        boolean Check = true;
        if (getmobile.isEmpty()) {
            mobile.setError("Mobile tidak boleh kosong");
            Check = false;
        }
        return Check;
    }


    private boolean checkemail() {
        getemail = email.getText().toString().trim();
        boolean check = true;
        String check_email = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
        Pattern pa = Pattern.compile(check_email);
        Matcher ma = pa.matcher(getemail);
        if (!ma.find()) {
            email.setError("Email tidak sesuai !!");
            check = false;
        }
        return check;
    }

    /**
     * Runs the matching check after each edit so an error appears or clears while the user types.
     */
    private class text implements TextWatcher {
        private View view;

        private text(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Ids without a case fall through the switch and trigger no check.
            switch (view.getId()) {
                case R.id.name:
                    checkname();
                    break;
               
				case R.id.mobile:
                    checkmobile();
                    break;
            }
        }
    }


    /**
     * Runs the POST off the main thread; the dialog opens before the request starts and is closed
     * before the reply is parsed.
     */
    public void Send() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            final AlertDialog progressDialog = new SpotsDialog(NamaInput.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                // A failed request, invalid JSON or a missing "status" key is caught here. The
                // dialog is already gone and the user stays on the form with a message.
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    String result = jObj.getString("status");

                    // Any other status value leaves the form open and shows no message, unlike the
                    // failure path below.
                    if (result.trim().equals("success")) {
                        Intent i = new Intent(NamaInput.this, Nama.class);
                        startActivity(i);
                        // Finishing removes the form from the back stack, so going back from Nama
                        // does not return to it; the zero transition turns off the animation.
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {
                    Toast.makeText(NamaInput.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // Without a saved token the default text is sent in its place, and the server's
                // reply decides the outcome.
                String token = getSharedPreferences("session", Context.MODE_PRIVATE).getString("token", "Not Available");
                HashMap<String, String> par2 = new HashMap<>();
                par2.put("name", getname);
                par2.put("company", getcompany);
                par2.put("title", gettitle);
                par2.put("mobile", getmobile);
                par2.put("work", getwork);
                par2.put("email", getemail);
                par2.put("financial_score", getfinancial_score);
                par2.put("healthy_score", gethealthy_score);
                par2.put("business_score", getbusiness_score);
                A_ParsingRequest parsing = new A_ParsingRequest();
                // The raw reply string is handed to onPostExecute unchanged for parsing on the
                // main thread.
                String res = parsing.sendPostRequestCus(url, par2, token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        setupBadge();
        // A custom action view does not pass its clicks to the menu item by itself, so the click
        // is forwarded to onOptionsItemSelected by hand.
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
        // Home closes only this screen; cart and chat below also finish it, so any unsent input is
        // discarded.
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
        } else if (id == R.id.action_cart) {
            Intent i = new Intent(NamaInput.this, Keranjang.class);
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
                // The badge caps at two digits: a quantity of 150 shows "99", and a quantity of 0
                // hides it in the branch above.
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
