/*
 * Holds the setup shared by list screens. A subclass calls the three-argument onCreate, then calls
 * View with its URL, and supplies adapter to turn the rows into views. View fetches on a
 * background thread behind a loading dialog. Back on the main thread, it asks the subclass for an
 * adapter built from the response's data array. Up finishes the screen.
 */
package evravik.projeku.sientabisnis;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import dmax.dialog.SpotsDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;

/**
 * A screen under a toolbar with Up whose recycler_view lists the data[] rows of one GET, such as
 * Mart, Downline and Komunitas.
 */
public abstract class ListScreen extends AppCompatActivity {
    protected RecyclerView recyclerView;

    /** Sets that layout and the toolbar with that title. */
    protected void onCreate(Bundle savedInstanceState, int layout, String title) {
        // This overload calls the platform onCreate itself, so subclasses call it instead of
        // super.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        // Set here, and View's result goes into this field, so View must be called after this
        // overload.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /** The adapter that shows those rows. */
    protected abstract RecyclerView.Adapter adapter(JSONArray rows) throws JSONException;

    /** Loads GET url with the session's token and lists its data[] rows. */
    protected void View(final String url) {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * One dialog per request. It is dismissed when the answer arrives, whether or not the
             * answer parses.
             */
            final AlertDialog loading = new SpotsDialog(ListScreen.this, R.style.Custom);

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
                    // adapter runs on the main thread. Any failure, from a null or non-JSON body
                    // to a row missing a key, leaves the list without an adapter.
                    recyclerView.setAdapter(adapter(new JSONObject(s).getJSONArray("data")));
                } catch (Exception e) {
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // With no session token, the literal Not Available is sent.
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                return new A_ParsingRequest().sendGetRequestParamCus(url, token);
            }
        }
        new ParsingDetox().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
