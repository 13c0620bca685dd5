/*
 * Launches the app as Android would, checks that its Application is QiscusApp and its first screen
 * is Login, and prints the backend, the screen's class and its visible texts depth first.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Chat.QiskusApp;

/**
 * The README's start: the app as Android starts it, against the backend at -Dlink (else the
 * in-process stand-in), printing the screen that shows and its visible texts.
 */
public class StartTest extends AppTest {

    @Test
    public void startShowsLogin() throws Exception {
        // Without -Dlink, getProperty falls back to LINK's current value, so the field stays as it
        // was.
        A_Config.LINK = System.getProperty("link", A_Config.LINK);
        assertEquals(QiskusApp.class, app().getClass());
        Activity screen = launch();
        System.out.println("Backend: " + A_Config.LINK);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        // Checked last, so the screen and its texts print even when it is not Login.
        assertEquals(Login.class, screen.getClass());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty text shows the hint instead, e.g. an empty field hinted Email prints
            // [Email].
            System.out.println("  " + (t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
