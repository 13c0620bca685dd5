/*
 * Shows one block of text under a toolbar that has Up but no title. onCreate takes the text from
 * text() at runtime, so each subclass changes the page by overriding that one method.
 */
package evravik.projeku.sientabisnis.Fragment;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import evravik.projeku.sientabisnis.R;

/**
 * The first of the three pages on ETA Point that Point opens; PointApa2 and PointApa3 show the
 * others on the same layout.
 */
public class PointApa extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_apa);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.title)).setText(text());
    }

    /**
     * Override point. The returned string is set in full on the title view, and the blank line
     * separates the heading from the body.
     */
    protected String text() {
        return "Apa itu ETA Point?\n\nETA Point adalah point yang anda kumpulkan sebagai member. "
                + "Jumlah point anda tampil di halaman Point.";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the page, with any shared-element return transition, rather than going to a
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
