/*
 * Builds, checks and submits one organizer activity. onCreate wires the fields, the date picker,
 * the two hour pickers and the submit button. The submit handler copies the fields into the get*
 * strings. Send's background task sends those strings and, on success, calls Reminder, which reads
 * them again to schedule the alarm. The url is fixed once in onCreate, with the edited activity's
 * id appended when edit is true, and Send picks PUT or POST on the same flag. Subclasses only pass
 * the activity kind and the edit flag to the constructor.
 */
package evravik.projeku.sientabisnis.Organizer;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Alarm.AlarmReceiver;
import evravik.projeku.sientabisnis.R;

/**
 * The form of one organizer activity, shared by the six screens of the floating buttons and the
 * edit menu: each names its kind (the acivity value it saves) and whether it edits the activity
 * that OrganizerAdapter left in the "session" preferences. Saving posts (or puts) the activity,
 * sets the reminder for its start and opens Organizer.
 */
public abstract class OrganizerForm extends AppCompatActivity {

    /**
     * The kind shown in the type label and sent as the "acivity" request parameter. It is set
     * once, by the subclass constructor.
     */
    final String acivity;
    /**
     * When true, the form is filled from the "session" preferences and saved with PUT to that
     * activity's id. When false, it starts empty and is saved with POST.
     */
    final boolean edit;

    LinearLayout LayoutLogin;
    Animation shake;
    EditText title, alamat, deskripsi;
    TextView tanggal, dari, sampai;
    /**
     * The get* strings are filled by the submit handler just before Send. The background task and
     * Reminder read these copies, not the views.
     */
    String url, gettitle, gettanggal, getdari, getsampai, getalamat, getdeskripsi;

    OrganizerForm(String acivity, boolean edit) {
        this.acivity = acivity;
        this.edit = edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organizer_input);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        ((TextView) findViewById(R.id.type)).setText(acivity);
        title = (EditText) findViewById(R.id.title);
        tanggal = (TextView) findViewById(R.id.tanggal);
        dari = (TextView) findViewById(R.id.dari);
        sampai = (TextView) findViewById(R.id.sampai);
        alamat = (EditText) findViewById(R.id.alamat);
        deskripsi = (EditText) findViewById(R.id.deskripsi);

        // The collection endpoint. For edits the stored id is appended, so id "12" gives LINK +
        // "organizer/12". If no id is stored, "Not" is appended as it stands.
        url = A_Config.LINK + "organizer";
        // The stored date and hours are shown as they are. They must keep the yyyy-MM-dd and HH:mm
        // shapes, because Reminder parses them after a save.
        if (edit) {
            SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
            url = url + "/" + preferences.getString("id_organizer", "Not");
            title.setText(preferences.getString("title", ""));
            tanggal.setText(preferences.getString("activity_date", ""));
            dari.setText(preferences.getString("of_hours", ""));
            sampai.setText(preferences.getString("until", ""));
            alamat.setText(preferences.getString("address", ""));
            deskripsi.setText(preferences.getString("description", ""));
        }

        tanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(OrganizerForm.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, as GregorianCalendar expects. Picking day 5
                        // of March passes month 2, which formats as "-03-05".
                        tanggal.setText(new SimpleDateFormat("yyyy-MM-dd").format(
                                new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Both hour fields go through the same helper, so both hold the HH:mm form that Reminder
        // needs for dari.
        jam(dari);
        jam(sampai);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gettitle = title.getText().toString().trim();
                gettanggal = tanggal.getText().toString();
                getdari = dari.getText().toString();
                getsampai = sampai.getText().toString();
                getalamat = alamat.getText().toString().trim();
                getdeskripsi = deskripsi.getText().toString().trim();
                // Only the title gets an error message. A missing date or hour only shakes the
                // layout below.
                if (gettitle.isEmpty()) {
                    title.setError("Judul tidak boleh kosong");
                }
                // Address and description may stay empty. The four checked fields are the ones the
                // reminder and the request need.
                if (gettitle.isEmpty() || gettanggal.isEmpty() || getdari.isEmpty() || getsampai.isEmpty()) {
                    LayoutLogin.startAnimation(shake);
                } else {
                    Send();
                }
            }
        });
    }

    /** Tapping the field picks an hour, shown as "HH:mm". */
    private void jam(final TextView field) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                new TimePickerDialog(OrganizerForm.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-padding keeps the text in HH:mm, so hour 9 and minute 5 become
                        // "09:05", which Reminder's pattern parses.
                        field.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        });
    }

    /**
     * Sets an alarm at the activity's start that fires AlarmReceiver. The start minute is the
     * request code, so activities that start at other times keep their own alarms.
     */
    private void Reminder() {
        try {
            // Joins the date and the start hour into one "yyyy-MM-dd HH:mm" string and parses it
            // in the device's time zone to epoch milliseconds. The end hour plays no part in the
            // alarm.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(gettanggal + " " + getdari).getTime();
            // Dividing by 60000 turns milliseconds into whole minutes, so a start of 1,800,000 ms
            // gives request code 30. Saves that start in the same minute reuse one PendingIntent.
            PendingIntent alarm = PendingIntent.getBroadcast(this, (int) (start / 60000),
                    new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, start, alarm);
        } catch (Exception e) {

        }
    }

    public void Send() {
        // Runs the request off the main thread. The dialog is shown before the request and
        // dismissed after it, whatever the reply.
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            final AlertDialog progressDialog = new SpotsDialog(OrganizerForm.this, R.style.Custom);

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
                    // Only a reply whose "status" trims to "success" sets the reminder and goes to
                    // Organizer. Any other reply, or a reply that cannot be parsed, leaves the
                    // form open with its input.
                    JSONObject jObj = new JSONObject(s.toString());
                    if (jObj.getString("status").trim().equals("success")) {
                        Reminder();
                        // Reminder runs before finish while the get* values are still those that
                        // were just sent.
                        startActivity(new Intent(OrganizerForm.this, Organizer.class));
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // The token saved in the session goes with the request. "Not Available" is sent
                // when none is stored.
                String token = getSharedPreferences("session", Context.MODE_PRIVATE).getString("token", "Not Available");
                HashMap<String, String> par = new HashMap<>();
                par.put("activity_title", gettitle);
                par.put("activity_date", gettanggal);
                par.put("of_hours", getdari);
                par.put("until_what_time", getsampai);
                par.put("address", getalamat);
                par.put("description", getdeskripsi);
                par.put("acivity", acivity);
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Both requests carry the same seven fields. Only the method and the url differ
                // with the edit flag.
                return edit ? parsing.sendPutRequestCus(url, par, token) : parsing.sendPostRequestCus(url, par, token);
            }
        }
        new ParsingNegara().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the form and does not start Organizer. The zero transition removes the
            // exit animation.
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
