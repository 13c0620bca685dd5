/*
 * Edits one name entry. The entry's id is read from the "session" preferences, its data is fetched
 * by GET into the form, and Submit sends the form back by PUT to the same URL. onCreate builds the
 * URL and starts the load before it binds the views. The load's result is handled only after
 * onCreate returns, so the fields are bound by then. The get* fields are shared by the load, the
 * text watchers and the send: loading fills them, setText re-fires the watchers that re-read each
 * trimmed box, and Submit stores the three ratings in them. Only name and mobile are checked
 * before sending.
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

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class NamaEdit extends AppCompatActivity {

    LinearLayout LayoutLogin;
    Animation shake;
    EditText name,company,title,mobile,work;
    RatingBar rating_financial,rating_health,rating_business;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nama_input);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
        mCartItemCount = preferences.getInt("total_qty", 0);
        // Falls back to "Not" when no id is stored, and the URL is then built with that text.
        getid = preferences.getString("id","Not");

        url = A_Config.LINK+"list-name/"+getid;
        // Started before the views below are looked up. onPreExecute runs at once, but
        // onPostExecute is posted to the main thread, so it runs only after onCreate has bound the
        // boxes and rating bars.
        View();

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        LayoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        // Played on the form layout whenever a submit fails validation.
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);




        name = (EditText) findViewById(R.id.name);
        name.addTextChangedListener(new text(name));
        company = (EditText) findViewById(R.id.company);
        company.addTextChangedListener(new text(company));
        title = (EditText) findViewById(R.id.title);
        title.addTextChangedListener(new text(title));
        mobile = (EditText) findViewById(R.id.mobile);
        mobile.addTextChangedListener(new text(mobile));
        work = (EditText) findViewById(R.id.work);
        work.addTextChangedListener(new text(work));
        rating_financial = (RatingBar)findViewById(R.id.rating_financial);
        rating_health = (RatingBar)findViewById(R.id.rating_health);
        rating_business = (RatingBar)findViewById(R.id.rating_business);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ratings are stored as float text: a bar at 4 stars gives "4.0", and a half step
                // gives "3.5". These replace whatever score text the load stored.
                getfinancial_score = String.valueOf(rating_financial.getRating());
                gethealthy_score = String.valueOf(rating_health.getRating());
                getbusiness_score = String.valueOf(rating_business.getRating());

                // Only name and mobile can block a submit. Company, title and work may be empty
                // and are sent as their watchers last read them. With ||, checkmobile is skipped
                // when name fails, so mobile gets no error mark on that tap.
                if (!checkname()||!checkmobile()) {
                    LayoutLogin.startAnimation(shake);
                } else {
                    Send();
                }
            }
        });
    }


    /**
     * Stores the trimmed text in getname, which Send puts in the request. An empty box gets an
     * error mark and the check returns false. The four checks below follow the same pattern for
     * their own boxes.
     */
    private boolean checkname() {
        boolean valid;
        getname = name.getText().toString().trim();
        if(getname.isEmpty())
        {
            name.setError("Name tidak boleh kosong");
            valid = false;
        }
        else{valid = true;}
        return valid;
    }

    private boolean checkcompany() {
        boolean valid;
        getcompany = company.getText().toString().trim();
        if(getcompany.isEmpty())
        {
            company.setError("Company tidak boleh kosong");
            valid = false;
        }
        else{valid = true;}
        return valid;
    }

    private boolean checktitle() {
        boolean valid;
        gettitle = title.getText().toString().trim();
        if(gettitle.isEmpty())
        {
            title.setError("Title tidak boleh kosong");
            valid = false;
        }
        else{valid = true;}
        return valid;
    }

    private boolean checkmobile() {
        boolean valid;
        getmobile = mobile.getText().toString().trim();
        if(getmobile.isEmpty())
        {
            mobile.setError("Mobile tidak boleh kosong");
            valid = false;
        }
        else{valid = true;}
        return valid;
    }

    private boolean checkwork() {
        boolean valid;
        getwork = work.getText().toString().trim();
        if(getwork.isEmpty())
        {
            work.setError("Work tidak boleh kosong");
            valid = false;
        }
        else{valid = true;}
        return valid;
    }

    /**
     * Re-runs the matching check after every edit, including the setText calls made when the entry
     * loads. This keeps each get* field equal to the trimmed text of its box.
     */
    private class text implements TextWatcher {

        private View view;

        private text(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Chooses the check by the view given at construction. Each box has its own watcher
            // instance.
            switch (view.getId()) {

                case R.id.name:
                    checkname();
                    break;

                case R.id.company:
                    checkcompany();
                    break;

                case R.id.title:
                    checktitle();
                    break;

                case R.id.mobile:
                    checkmobile();
                    break;

                case R.id.work:
                    checkwork();
                    break;

            }
        }
    }


    /**
     * State shared by the load, the watchers and Send. url is fixed in onCreate and used by both
     * the GET and the PUT.
     */
    String getname,getcompany,gettitle,getmobile,getwork,url,getid;

    private void View(){

        class ParsingDetox extends AsyncTask<Void,Void,String> {

            /**
             * Shown during the load and dismissed before parsing, so a parse failure never leaves
             * it on screen.
             */
            final android.app.AlertDialog loading = new SpotsDialog(NamaEdit.this,R.style.Custom);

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

                     // All reads happen before any setText. A missing "data" object or missing key
                     // throws before the boxes are filled, so the form stays blank and the catch
                     // closes it.
                     getname = jObj.getJSONObject("data").getString("name");
                     getcompany = jObj.getJSONObject("data").getString("company");
                     gettitle = jObj.getJSONObject("data").getString("title");
                     getmobile = jObj.getJSONObject("data").getString("mobile");
                     getwork = jObj.getJSONObject("data").getString("work");
                    getfinancial_score = jObj.getJSONObject("data").getString("financial_score");
                    gethealthy_score = jObj.getJSONObject("data").getString("healthy_score");
                    getbusiness_score = jObj.getJSONObject("data").getString("business_score");


                    // Each setText fires that box's watcher, which runs its check and overwrites
                    // the get* field with the trimmed text. An empty value from the server leaves
                    // that box marked with an error.
                    name.setText(getname);
                    company.setText(getcompany);
                    title.setText(gettitle);
                    mobile.setText(getmobile);
                    work.setText(getwork);

                    // Accepts "4" as well as "4.0". Non-numeric text throws into the catch.
                    rating_financial.setRating(Float.parseFloat(getfinancial_score));
                    rating_health.setRating(Float.parseFloat(gethealthy_score));
                    rating_business.setRating(Float.parseFloat(getbusiness_score));

                } catch (Exception e) {
                    // Closed, so a submit cannot save blanks and zero ratings over the entry.
                    Toast.makeText(NamaEdit.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Runs in the background. When no token is stored, the text "Not Available" is
                // passed to the request instead.
                String token = getSharedPreferences("session",MODE_PRIVATE).getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url,token);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();tambah.execute();
    }



    /**
     * Hold the server's score text after loading, until Submit replaces them with the bars'
     * values, such as "4.0".
     */
    String getfinancial_score,gethealthy_score,getbusiness_score;

    /**
     * Sends all eight values as a PUT. Only a "success" status leaves this screen; any other
     * reply keeps the form open with no message, and a failed request shows one.
     */
    public void Send(){

        class ParsingNegara extends AsyncTask<Void,Void,String> {

            final android.app.AlertDialog progressDialog = new SpotsDialog(NamaEdit.this,R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before parsing, so a missing or unreadable reply still clears the
                // spinner before the message shows.
                progressDialog.dismiss();
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    String result = jObj.getString("status");
                    // The status is trimmed before the comparison, so " success " also counts. A
                    // reply without a "status" key throws and shows the send-failed message.
                    if (result.trim().equals("success")) {
                        // A new list screen is started, and its own onCreate load fetches the
                        // saved change.
                        Intent i = new Intent(NamaEdit.this, Nama.class);
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }catch(Exception e){
                    Toast.makeText(NamaEdit.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                String token = getSharedPreferences("session",MODE_PRIVATE).getString("token","Not Available");

                // Every value was loaded or edited: a failed load closes the form.
                HashMap<String, String> par = new HashMap<>();
                par.put("name",getname);
                par.put("company",getcompany);
                par.put("title",gettitle);
                par.put("mobile",getmobile);
                par.put("work",getwork);
                par.put("financial_score",getfinancial_score);
                par.put("healthy_score",gethealthy_score);
                par.put("business_score",getbusiness_score);

                A_ParsingRequest parsing = new A_ParsingRequest();
                // Sent to the same url as the load, so the PUT goes to the entry whose id came
                // from the session preferences.
                String res = parsing.sendPutRequestCus(url,par,token);
                return res;

            }
        }
        ParsingNegara tambah = new ParsingNegara();tambah.execute();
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
        // A custom action view does not pass taps to its menu item, so the tap is forwarded here
        // to reach the cart branch.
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

        if(id == android.R.id.home){
            // Home only closes this screen and shows whatever is beneath it. The cart and chat
            // items also start a new screen before finishing this one.
            ActivityCompat.finishAfterTransition(NamaEdit.this);
            overridePendingTransition(0, 0);
        }else if (id == R.id.action_cart) {
            Intent i = new Intent(NamaEdit.this, Keranjang.class);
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

        // Null until onCreateOptionsMenu has found the badge view, so calls made before the menu
        // exists do nothing.
        if (textCartItemCount != null) {
            // Hidden at zero, and the text is capped at 99: a count of 120 shows "99".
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
