package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import server.Backend;

/**
 * Runs the app as Android would (the Application from the manifest, then its launcher activity)
 * against the backend stand-in, started on a free port of this machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        A_Config.LINK = backend.link();
    }

    @After
    public void stopBackend() {
        backend.stop();
        controllers.clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity. */
    protected static Activity launch() throws Exception {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** The screen of that type started last, as it is now (recreate() makes a new instance). */
    protected static <T extends Activity> T current(Class<T> type) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (type.isInstance(controllers.get(i).get())) {
                return type.cast(controllers.get(i).get());
            }
        }
        return null;
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Idles the main looper, giving background requests time, until the condition holds. */
    protected static void until(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.holds()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Like until, but the condition must also keep holding for a while (a screen may reload). */
    protected static void steady(Condition condition) throws Exception {
        for (int held = 0; held < 15; held = condition.holds() ? held + 1 : 0) {
            until(condition);
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    protected static Intent nextIntent() throws Exception {
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the next activity that the app starts, and starts it. */
    protected static Activity next() throws Exception {
        return start(nextIntent());
    }

    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        return type.cast(next());
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.performClick());
    }

    /** The view of that row of the list, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The latest dialog, once it holds a view with that id. */
    protected static Dialog dialogWith(int id) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks that button of the latest alert dialog. */
    protected static void answer(int which) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
