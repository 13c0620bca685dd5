/*
 * Wires four buttons to their screens, each opened with no transition animation, under a toolbar
 * that has Up and no title. Up finishes the screen and also drops the closing animation.
 */
package evravik.projeku.sientabisnis.Mega;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import evravik.projeku.sientabisnis.Nama.Nama;
import evravik.projeku.sientabisnis.Organizer.Organizer;
import evravik.projeku.sientabisnis.R;
import evravik.projeku.sientabisnis.Video.Video;

/**
 * The business tools that Home opens: entries to the name list, member registration, the
 * organizer and the videos. Nama, Organizer and Member (after a save) come back here.
 */
public class Mega extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mega);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Member is in this package, so it needs no import.
        entry(R.id.btnNama, Nama.class);
        entry(R.id.btnMember, Member.class);
        entry(R.id.btnOrganizer, Organizer.class);
        entry(R.id.btnVideo, Video.class);
    }

    /** Makes the button with that id open that screen. */
    private void entry(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Mega.this, screen));
                // Called right after startActivity, so the new screen appears without an
                // animation.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes with any shared-element return transition; the next call then removes the
            // window animation.
            ActivityCompat.finishAfterTransition(this);
            // Must follow the finish call to take effect for this close.
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
