/*
 * Shows a month calendar that marks days with scheduled activities as red dots, and lists the
 * activities of a tapped day. onCreate builds the month query URL from the calendar's current
 * month and calls View(). View() fetches that month's schedule in the background with the session
 * token and adds a marker for each activity_date that parses; scrolling to another month rebuilds
 * the URL and repeats this. Tapping a day stores its yyyy-MM-dd string and calls ViewEvent(),
 * which posts that date to the schedule endpoint and rebinds the list. The url and getDateEvent
 * fields are shared with the background tasks, so each must be set before the task that reads it
 * starts; menu and back actions open other screens and finish this one.
 */
package evravik.projeku.sientabisnis.Organizer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.OrganizerAdapter;
import evravik.projeku.sientabisnis.Adapter.OrganizerModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.Mega.Mega;
import evravik.projeku.sientabisnis.R;

public class Organizer extends AppCompatActivity
{
    CompactCalendarView compactCalendarView;
    // TextView bulan
    TextView Bulan;
    /**
     * Formats only year and month, so the query asks for a whole month; Locale.US keeps the digits
     * in ASCII whatever the device language is.
     */
    private SimpleDateFormat dateFormatForQuery = new SimpleDateFormat("yyyy-MM", Locale.US);
    // SimpleDateFormat untuk menampilkan bulan dari pointer calender
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
    // SimpleDateFormat untuk menampilkan date dari kalender
    private SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * getDateEvent is read later by ViewEvent's background task, so it has to be assigned before
     * ViewEvent() is called.
     */
    String getTgl, getDateEvent;
    /**
     * Rebuilt on each month change and read by View()'s doInBackground; being a field, each task
     * reads whatever value it holds when its background work runs.
     */
    String url;
    /**
     * Same endpoint with no query string, used for the POST that loads a single day's activities.
     */
    String url_schedule = A_Config.LINK+"organizer/schedule";
    private OrganizerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new list on each ViewEvent result, so the previous day's items never mix with
     * the current ones.
     */
    private List<OrganizerModel> OrganizerModelList;
    TextView textCartItemCount; // ada ditampilan cart belanja
    int mCartItemCount; // ada ditampilan cart belanja

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organizer);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //---------------------------------------------------------------------------
        // Display Cart Belanja di menu
        //---------------------------------------------------------------------------
        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
        // Read once here; a missing key gives 0, which hides the badge in setupBadge.
        mCartItemCount = preferences.getInt("total_qty", 0);
        //---------------------------------------------------------------------------
        // Toolbar
        //---------------------------------------------------------------------------
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // ikon X / arrow
        getSupportActionBar().setDisplayShowTitleEnabled(false); // hilangkan judul

        // find compactCalendarView
        compactCalendarView = (CompactCalendarView)findViewById(R.id.compactcalendar_view);
        // find text view
        Bulan = (TextView) findViewById(R.id.Bulan);

        // url has to be assigned before View() starts, because the background task reads the field
        // rather than taking a parameter.
        url = A_Config.LINK+"organizer/schedule?date="+ dateFormatForQuery.format(compactCalendarView.getFirstDayOfCurrentMonth());
        View();

        getTgl = dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth());
        Bulan.setText(""+getTgl);

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener()
        {
            @Override
            public void onDayClick(Date dateClicked)
            {
                // The header shows the month of the tapped day, not the full date.
                Bulan.setText(""+dateFormatForMonth.format(dateClicked));

                // Uses the same yyyy-MM-dd pattern that View() uses to parse activity_date, and
                // this is the value posted as activity_date in ViewEvent.
                getDateEvent = dateFormatForDisplaying.format(dateClicked);
                ViewEvent();
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth)
            {
                Bulan.setText(""+dateFormatForMonth.format(firstDayOfNewMonth));
                // Reloads the markers for the month now shown; the old month's dots are cleared
                // when the new result arrives.
                url = A_Config.LINK+"organizer/schedule?date="+ dateFormatForQuery.format(compactCalendarView.getFirstDayOfCurrentMonth());
                View();

            }
        });

        // View() was already started above, but its result never touches recyclerView; only
        // ViewEvent uses it, and that runs only after a day is tapped.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // training
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.training);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Organizer.this, OrganizerTraining.class);
                startActivity(i);
                // Passing 0 for both animations switches off the transition animation.
                overridePendingTransition(0, 0);
            }
        });

        // health
        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.health);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Organizer.this, OrganizerHealth.class);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });

        // meeting
        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.meeting);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Organizer.this, OrganizerMeeting.class);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Loads the activities of the month in url and turns each date into a red marker on the
     * calendar.
     */
    private void View()
    {
        class ParsingDetox extends AsyncTask<Void,Void,String>
        {
            /**
             * The progress dialog is shown before the request and dismissed when the result
             * arrives, whether the result parses or not.
             */
            final android.app.AlertDialog loading = new SpotsDialog(Organizer.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Clearing first stops markers from earlier months piling up. It also means a
                // failed request leaves the calendar with no dots.
                compactCalendarView.removeAllEvents();

                try{

                    // A null response makes s.toString() throw, and the catch below then shows the
                    // failure message.
                    String json = s.toString();
                    JSONObject obj = new JSONObject(json);
                    JSONArray hasilArray = obj.getJSONArray("data");

                    // An empty "data" array leaves the calendar without markers; a missing "data"
                    // key throws and shows a message below.
                    for (int it = 0; it < hasilArray.length(); it++)
                    {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        String strDate = coun.getString("activity_date");

                        // BULATAN MERAH
                        try
                        {
                            // Without a locale or time zone, the timestamp is midnight of that day
                            // in the device's default zone. An entry that fails to parse is
                            // skipped, and the other entries are still marked.
                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                            Long startdate = sdf.parse(strDate).getTime();
                            Event ev1 = new Event(Color.RED, startdate);
                            compactCalendarView.addEvent(ev1);

                        }

                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }


                    }



                } catch (Exception e){
                    // Bad JSON or a missing "data" or "activity_date" key ends the loop here;
                    // markers added before the failing entry stay on the calendar.
                    Toast.makeText(Organizer.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params)
            {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                // If no token is stored, the fallback string is sent in its place.
                String token = preferences.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs on the background thread; the response string goes unchanged to
                // onPostExecute.
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    /**
     * Loads the activities of the day in getDateEvent and shows them in the RecyclerView.
     */
    private void ViewEvent()
    {
        class ParsingDetox extends AsyncTask<Void,Void,String>
        {
            final android.app.AlertDialog loading = new SpotsDialog(Organizer.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // A new list is created before parsing, so a failure never shows a partly filled
                // list from an earlier tap.
                OrganizerModelList = new ArrayList<>();

                try{

                    String json = s.toString();
                    JSONObject obj = new JSONObject(json);
                    JSONArray hasilArray = obj.getJSONArray("data");

                    for (int it = 0; it < hasilArray.length(); it++)
                    {
                        JSONObject coun = hasilArray.getJSONObject(it);

                        OrganizerModel OrganizerModelData = new OrganizerModel();
                        // Each key is read with getString, so one missing key in any entry throws
                        // and the whole day's list is dropped in the catch.
                        OrganizerModelData.ID = coun.getString("id");
                        OrganizerModelData.activity_title = coun.getString("activity_title");
                        OrganizerModelData.activity_date = coun.getString("activity_date");
                        OrganizerModelData.of_hours = coun.getString("of_hours");
                        OrganizerModelData.until_what_time = coun.getString("until_what_time");
                        OrganizerModelData.address = coun.getString("address");
                        OrganizerModelData.description = coun.getString("description");
                        OrganizerModelData.acivity = coun.getString("acivity");

                        OrganizerModelList.add(OrganizerModelData);
                    }


                    // The adapter is replaced only after every entry parsed. A failed request
                    // clears the list and shows a message.
                    adapter = new OrganizerAdapter(Organizer.this, OrganizerModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(Organizer.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e){
                    // Removing the adapter empties the list, so the previous day's activities are
                    // not shown under the newly tapped date.
                    recyclerView.setAdapter(null);
                    Toast.makeText(Organizer.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params)
            {
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                String token = preferences.getString("token", "Not Available");

                HashMap<String,String> par = new HashMap<>();
                // The date goes as a POST parameter, unlike the month query, which is carried in
                // the URL.
                par.put("activity_date", getDateEvent);

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPostRequestCus(url_schedule, par, token);
                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }


    //---------------------------------------------------------------------------
    // Display Cart Belanja di menu
    //---------------------------------------------------------------------------
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The cart item uses a custom action view, so its clicks do not reach
        // onOptionsItemSelected by themselves; the listener below forwards them.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        // Has to run after textCartItemCount is found, since setupBadge does nothing while that
        // field is null.
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    // item di menu untuk Cart Belanja
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        int id = item.getItemId();

        // Home and the back key both open Mega and finish this screen, instead of just popping the
        // stack.
        if(id == android.R.id.home)
        {
            Intent i = new Intent(this, Mega.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }
        else if (id == R.id.action_cart)
        {
            Intent i = new Intent(this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }
        else if (id == R.id.action_chat)
        {
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }
        else
        {
            // Any other item, including ones the menu adds itself, falls through to the default
            // handling, which supplies the return value.
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    // ini untuk isi variable Cart Belanja untuk di display
    private void setupBadge()
    {
        // Stays null until the options menu has been created, so calls made earlier have no
        // effect.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                // The visibility checks skip setVisibility calls when the badge is already in the
                // wanted state.
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // Any non-zero count is shown and capped at 99: 7 displays "7" and 150 displays
                // "99".
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    //---------------------------------------------------------------------------
    // kembali ke page utama
    //---------------------------------------------------------------------------
    public void onBackPressed()
    {
        // Replaces the default back behaviour: it starts Mega with no animation and finishes this
        // activity.
        Intent i = new Intent(this, Mega.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

}
