/*
 * Gives a titled, portrait, tabbed screen. A subclass's onCreate calls the four-argument onCreate,
 * which inflates the tabs layout, sets up the toolbar and passes the titles and fragments to show.
 * show builds a pager adapter over those same arrays and links the tab strip to it. show is
 * static, so any activity whose layout has the viewpager and tabs ids can reuse it. Up finishes
 * the screen.
 */
package evravik.projeku.sientabisnis;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * A screen of fragments in tabs under a toolbar with Up, such as Order, Prospect and CVHistory.
 */
public abstract class Tabs extends AppCompatActivity {

    /** Sets up the toolbar with that title and the tabs: titles[i] shows pages[i]. */
    protected void onCreate(Bundle savedInstanceState, String title, String[] titles, Fragment... pages) {
        // The subclass's onCreate calls this method instead of super.onCreate, so this is where
        // the activity's own super call happens, before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        show(this, titles, pages);
    }

    /** Fills the activity's ViewPager viewpager and TabLayout tabs with those pages. */
    static void show(AppCompatActivity activity, final String[] titles, final Fragment... pages) {
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The adapter hands out the given fragment instances rather than creating new ones. titles
        // must be at least as long as pages, because each page position indexes titles.
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) activity.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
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
