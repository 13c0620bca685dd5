/*
 * Shows one downline member's profile and links to related screens. onCreate reads the cart count
 * and consumer_id from the "session" preferences, builds the request URL from that id and calls
 * View(). View() starts a background task that fetches the member with the session token and fills
 * in the name, member number, sponsor number and photo. The behavior button gets its listener only
 * after a successful load, and it opens a Qiscus chat with the member's email. The other buttons,
 * the menu items and Back each start the next activity and finish this one with no transition
 * animation, while the chat opens on top.
 */
package evravik.projeku.sientabisnis.Consultation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiscus.sdk.Qiscus;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.HttpException;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class DownlineDetail extends AppCompatActivity {
    TextView textCartItemCount;
    /**
     * Read from the session once in onCreate. The badge shows this value, and it does not change
     * while the screen is open.
     */
    int mCartItemCount;
    /**
     * Set in onCreate before View() starts the request that reads it.
     */
    String url;

    TextView member, sponsor, name;
    CircleImageView images;
    Button btnBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downline_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences sharedPreferences = getSharedPreferences("session", MODE_PRIVATE);
        mCartItemCount = sharedPreferences.getInt("total_qty", 0);
        // Without a stored id, "-" becomes the last path segment of the URL.
        String consumer_id  = sharedPreferences.getString("consumer_id", "-");
        url = A_Config.LINK+"downline/"+consumer_id;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        name = (TextView) findViewById(R.id.name);
        member = (TextView) findViewById(R.id.member);
        sponsor = (TextView) findViewById(R.id.sponsor);
        images = (CircleImageView) findViewById(R.id.images);
        // Runs before btnBehavior is looked up below. This still works because onPostExecute,
        // which attaches the listener, is posted to the main thread and cannot run until onCreate
        // returns.
        View();

        Button btnLihat = (Button) findViewById(R.id.btnLihat);
        btnLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DownlineDetail.this, DownlinePermintaan.class);
                startActivity(i);
                // finish() right after startActivity makes the new screen replace this one, and
                // overridePendingTransition(0, 0) removes the switch animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DownlineDetail.this, DownlineJadwal.class);
                startActivity(i);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Until a load succeeds this button has no listener, so taps on it do nothing.
        btnBehavior = (Button) findViewById(R.id.btnBehavior);
    }

    private void View(){
        class ParsingDetox extends AsyncTask<Void,Void,String> {
            final AlertDialog loading = new SpotsDialog(DownlineDetail.this, R.style.Custom);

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
                    String json=s.toString();
                    // A null response or any missing field jumps to the catch below. Fields set
                    // before the failure keep their new text; for example, a response missing
                    // "number_id" still shows the name.
                    JSONObject jObj = new JSONObject(json);
                    name.setText(jObj.getJSONObject("data").getString("name"));
                    member.setText(jObj.getJSONObject("data").getString("number_id"));
                    sponsor.setText(jObj.getJSONObject("data").getString("sponsor_number_id"));
                    // If the photo URL fails to load, Glide shows the avatar drawable instead.
                    // Both the source and the resized image are cached on disk.
                    Glide.with(DownlineDetail.this).load(jObj.getJSONObject("data").getString("photo")).error(R.drawable.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(images);

                    // Captured by the listener below, so it must stay effectively final.
                    String email = jObj.getJSONObject("data").getString("email");
                    btnBehavior.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Qiscus builds the chat intent asynchronously and reports back
                            // through this listener. On success, the chat opens on top and this
                            // screen is not finished.
                            Qiscus.buildChatWith(email).build(DownlineDetail.this, new Qiscus.ChatActivityBuilderListener() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    DownlineDetail.this.startActivity(intent);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // Any HTTP error is reported as the email not being registered
                                    // in the app. Errors that are neither HttpException nor
                                    // IOException show no message.
                                    if(throwable instanceof HttpException) {
                                        HttpException error = (HttpException)throwable;
                                        try {
                                            // The error body is read and discarded. If reading it
                                            // throws IOException, only the stack trace is printed
                                            // and no toast appears.
                                            error.response().errorBody().string();
                                            Toast.makeText(DownlineDetail.this, "Email belum terdaftar di aplikasi", Toast.LENGTH_LONG).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else if(throwable instanceof IOException) {
                                        // no internet connection
                                        Toast.makeText(DownlineDetail.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e){
                    Toast.makeText(DownlineDetail.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                SharedPreferences sharedPreferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token =  sharedPreferences.getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }

        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }
    /**
     * Clicks on the cart icon's custom action view do not reach onOptionsItemSelected on their
     * own, so the listener below forwards them by hand.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        // Called here because the badge view only exists once the menu has been inflated.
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
        boolean status = true;
        int id = item.getItemId();

        // Up returns to Downline by starting it again, not by going back through the back stack.
        if (id == android.R.id.home) {
            Intent i = new Intent(this, Downline.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }
        else if (id == R.id.action_cart) {
            Intent i = new Intent(this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }
        else if (id == R.id.action_chat) {
            // Runs only if the inflated menu contains this item, and it leads to the chat list
            // rather than a single chat.
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }
        else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }
    private void setupBadge() {
        if (textCartItemCount != null) {
            // A count of 0 hides the badge. Counts above 99 are capped, so 150 displays as "99".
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
        // The default back handling runs first. Downline is then started explicitly, so Back lands
        // there no matter which screen opened this one.
        super.onBackPressed();
        Intent i = new Intent(this, Downline.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }
}
