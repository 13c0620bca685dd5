/*
 * Shows one video from the values stored under the "session" preferences. The title and
 * description fill text views, the key builds the thumbnail URL that Glide loads with a fallback
 * image, and the url is opened through an ACTION_VIEW intent when btnPlay is tapped. The session
 * is read once in onCreate, so the screen shows whatever was stored last before it opened.
 */
package evravik.projeku.sientabisnis.Video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import evravik.projeku.sientabisnis.R;

/**
 * The video that VideoAdapter stored in the session (keys title, url, key and des): its
 * thumbnail, title and description, and a button that opens its url.
 */
public class VideoDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
        // The url is read once and kept final so the click listener can use it. A missing key
        // gives an empty string.
        final String url = session.getString("url", "");
        ((TextView) findViewById(R.id.title)).setText(session.getString("title", ""));
        ((TextView) findViewById(R.id.description)).setText(session.getString("des", ""));
        // The same YouTube thumbnail that Video shows in its grid.
        Glide.with(this).load("https://img.youtube.com/vi/" + session.getString("key", "") + "/0.jpg")
                .placeholder(R.drawable.error_image)
                .error(R.drawable.error_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.imageView));

        // The url goes unchanged to whatever app handles ACTION_VIEW for it. The business test
        // expects the stored watch URL to arrive exactly as stored.
        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen with no exit animation.
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
