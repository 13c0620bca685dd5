/*
 * Robolectric tests of the login screen: field validation, failed sign-in, the EULA dialog on a
 * first login, and skipping the form when a session is already stored. logIn and logInToHome are
 * package-visible so the other test classes use them as their way into Home.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Fills both fields and taps login without waiting for the outcome, so callers await the next
     * activity, dialog or toast themselves.
     */
    static void logIn(Activity login, String id, String password) {
        type(login, R.id.username, id);
        type(login, R.id.password, password);
        click(login, R.id.btnLogin);
    }

    /** Signs in from the launcher as member B (EULA accepted, address on file) and opens Home. */
    static Home logInToHome() throws Exception {
        logIn(launch(), "IN615220002", "rahasia");
        return next(Home.class);
    }

    @Test
    public void firstLoginShowsEulaThenAddressScreen() throws Exception {
        logIn(launch(), "IN92310001", "rahasia");
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnSetuju) != null);
        // Accepting the EULA both records it on the backend member and moves on to the address
        // registration screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSetuju).performClick();
        assertEquals(RegisAlamat.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(1, backend.find("members", "number_id", "IN92310001").getInt("eula"));
    }

    @Test
    public void memberWithAddressGoesHome() throws Exception {
        logInToHome();
        // A successful login stores the member number under number_id in the private session
        // preferences.
        assertEquals("IN615220002", app().getSharedPreferences("session", Context.MODE_PRIVATE).getString("number_id", null));
    }

    @Test
    public void emptyFieldIsRefusedAndShakesTheForm() throws Exception {
        Activity login = launch();
        type(login, R.id.username, "IN615220002");
        click(login, R.id.btnLogin);
        assertEquals("Password tidak boleh kosong", ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNotNull(login.findViewById(R.id.LayoutLogin).getAnimation());
        // Sleeping and then idling the main looper gives any delayed navigation a chance to run,
        // so the null check shows the login really stopped.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void unknownMemberOrWrongPasswordIsTold() throws Exception {
        Activity login = launch();
        logIn(login, "IN000", "rahasia");
        until(() -> "Member doesn't exist".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record keeps the second wait from passing on the first attempt's
        // identical message, because a wrong number and a wrong password give the same text.
        ShadowToast.reset();
        logIn(login, "IN615220002", "salah");
        until(() -> "Member doesn't exist".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void storedSessionOpensHomeAtOnce() throws Exception {
        // commit writes synchronously, so the session is stored before launch reads it.
        app().getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("number_id", "IN615220002").commit();
        Activity login = launch();
        // The login screen finishes itself at once and forwards to Home.
        assertTrue(login.isFinishing());
        assertEquals(Home.class.getName(), nextIntent().getComponent().getClassName());
    }
}
