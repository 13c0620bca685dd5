/*
 * Shows a downline member's business schedule for one month, with buttons to step a month back or
 * forward. onCreate reads the cart count and session values, sets the label to the current month
 * and calls parsingList(). Each parsingList() call starts a background task that sends a PUT with
 * the month as "yyyy-MM" under "date", along with the session token. When the response arrives,
 * the task fills two text fields and a five-column grid of schedule entries, or it hides the
 * panel. The prev and next buttons move getDate by one month, update the label and reload.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.DownlineJadwalAdapter;
import evravik.projeku.sientabisnis.Adapter.DownlineJadwalModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class DownlineJadwal extends AppCompatActivity {
    TextView textCartItemCount;
    int mCartItemCount;
    /**
     * getBulan holds the month to request, in "yyyy-MM" form. Each button press rewrites it before
     * calling parsingList().
     */
    String getBulan, getid_schedule, url;

    private ArrayList<DownlineJadwalModel> DownlineJadwalModelList;
    private RecyclerView recycler_view;
    private DownlineJadwalAdapter adapter;

    TextView target, daftar;
    LinearLayout layoutTampil;

    TextView bulan;

    /**
     * Used only for the first label and month. Later steps work from getDate.
     */
    Calendar c;
    String strDate;
    /**
     * Formats the visible label as the full month name and year in the device's default locale.
     * dateFormatForDisplaying is fixed to Locale.US, so the value sent does not depend on the
     * device locale.
     */
    SimpleDateFormat sdf;
    private SimpleDateFormat dateFormatForDisplaying  = new SimpleDateFormat("yyyy-MM",Locale.US);
    /**
     * Null until the first prev or next press. After that it holds the first day of the month on
     * screen.
     */
    Date getDate =null;
    Button prevBtn,nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downline_jadwal);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences sharedPreferences = getSharedPreferences("session", MODE_PRIVATE);
        mCartItemCount = sharedPreferences.getInt("total_qty", 0);
        String consumer_id  = sharedPreferences.getString("consumer_id", "-");
        getid_schedule    = sharedPreferences.getString("id_schedule", "-");
        url = A_Config.LINK+"downline/business-schedule/"+consumer_id;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        layoutTampil = (LinearLayout) findViewById(R.id.layoutTampil);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        target = (TextView) findViewById(R.id.target);
        daftar = (TextView) findViewById(R.id.daftar);
        bulan = (TextView) findViewById(R.id.bulan);

        c = Calendar.getInstance();
        sdf = new SimpleDateFormat("MMMM yyyy");
        strDate = sdf.format(c.getTime());
        getBulan  = dateFormatForDisplaying.format(c.getTime());
        bulan.setText(strDate);
        // Loads the current month before any button can be pressed.
        parsingList();

        prevBtn = (Button) findViewById(R.id.prevBtn);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date current = new Date();
                Calendar cal = Calendar.getInstance();
                // On the first press there is no stored month, so the step starts from today,
                // which matches the month onCreate displayed.
                if (getDate != null) {
                    cal.setTime(getDate);
                    // Stepped from the first of the month, so a 29th to 31st never rolls over.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    // Calendar is lenient by default. January (month 0) minus one gives -1, which
                    // normalizes to December of the previous year.
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
                } else {
                    cal.setTime(current);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
                }
                // getTime() recomputes the fields, and the result becomes the base for the next
                // press.
                getDate = cal.getTime();
                bulan.setText(sdf.format(getDate));
                getBulan  = dateFormatForDisplaying.format(getDate);
                parsingList();
            }
        });
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date current = new Date();
                Calendar cal = Calendar.getInstance();
                if (getDate != null) {
                    cal.setTime(getDate);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    // December (month 11) plus one gives 12, which rolls over to January of the
                    // next year.
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                } else {
                    cal.setTime(current);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                }
                getDate = cal.getTime();
                bulan.setText(sdf.format(getDate));
                getBulan  = dateFormatForDisplaying.format(getDate);
                // Each press starts a new task with its own loading dialog.
                parsingList();
            }
        });
    }

    private void parsingList(){
        class Parsing extends AsyncTask<Void,Void,String>
        {
            final AlertDialog loading = new SpotsDialog(DownlineJadwal.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Replaced on every response, so entries from different months never accumulate.
                DownlineJadwalModelList = new ArrayList<>();
                try {
                    JSONObject jObj = new JSONObject(s);
                    // An empty "data" object hides the whole panel. A missing or non-object "data"
                    // throws, hides the panel too and shows a message.
                    if (jObj.getJSONObject("data").length() >0) {
                        layoutTampil.setVisibility(View.VISIBLE);
                        target.setText(""+jObj.getJSONObject("data").getString("monthly_business_targets"));
                        daftar.setText(""+jObj.getJSONObject("data").getString("mahkota_name_list"));
                        // An entry missing id, activity_date or type throws. That hides the whole
                        // panel, including the entries already parsed.
                        JSONArray hasilArray = jObj.getJSONObject("data").getJSONArray("jadwal_bulan_ini");
                        for (int it = 0; it < hasilArray.length(); it++) {

                            JSONObject coun = hasilArray.getJSONObject(it);
                            DownlineJadwalModel DownlineJadwalModelData = new DownlineJadwalModel();
                            DownlineJadwalModelData.ID = coun.getString("id");
                            DownlineJadwalModelData.konseling_date_request = coun.getString("activity_date");
                            DownlineJadwalModelData.type = coun.getString("type");
                            DownlineJadwalModelList.add(DownlineJadwalModelData);
                        }
                        adapter = new DownlineJadwalAdapter(DownlineJadwal.this, DownlineJadwalModelList);
                        // Five entries per row. A fresh adapter and layout manager replace those
                        // from the previous month.
                        recycler_view.setLayoutManager(new GridLayoutManager(DownlineJadwal.this, 5));
                        recycler_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        layoutTampil.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    layoutTampil.setVisibility(View.GONE);
                    Toast.makeText(DownlineJadwal.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                SharedPreferences sharedPreferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token =  sharedPreferences.getString("token", "Not Available");
                HashMap<String, String> par = new HashMap<>();
                // getBulan is read here on the worker thread when the task runs, so it carries the
                // month set just before parsingList() was called.
                par.put("date", getBulan);
                A_ParsingRequest parsing = new A_ParsingRequest();
                // The month goes in the parameter map of a PUT rather than in the URL.
                String res = parsing.sendPutRequestCus(url, par, token);
                return res;
            }
        }
        Parsing tambah = new Parsing();
        tambah.execute();
    }

    /**
     * Same cart menu as DownlineDetail: the action view's clicks are forwarded to
     * onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);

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
        boolean status = true;
        int id = item.getItemId();

        // Up and Back both return to DownlineDetail by starting it again and finishing this
        // screen.
        if (id == android.R.id.home) {
            Intent i = new Intent(this, DownlineDetail.class);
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
            // Same badge rule as DownlineDetail: hidden at 0, and capped at "99" above 99.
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
        // The default back handling runs first, then DownlineDetail is started with no transition
        // animation.
        super.onBackPressed();
        Intent i = new Intent(this, DownlineDetail.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }
}
