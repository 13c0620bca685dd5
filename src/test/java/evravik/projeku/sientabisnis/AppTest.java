package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper, giving background requests time, until the condition holds. */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    protected static Intent nextIntent() throws InterruptedException {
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

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
