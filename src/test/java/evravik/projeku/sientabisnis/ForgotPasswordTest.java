/*
 * Checks password reset from the login screen. A known ID number gets a new password that is
 * written to the backend, shown in a toast and then accepted for logging in to Home; an unknown
 * number is refused, and the stored password stays the same. open launches the app and follows the
 * forgot link.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends AppTest {

    private Activity open() throws Exception {
        click(launch(), R.id.lupa);
        return next(ForgotPassword.class);
    }

    @Test
    public void knownIdGetsANewPassword() throws Exception {
        Activity forgot = open();
        type(forgot, R.id.number_id, "IN615220002");
        click(forgot, R.id.btnKirim);
        // The screen finishes itself on success, so that is awaited before the backend and toast
        // are read.
        until(forgot::isFinishing);
        String password = backend.find("members", "number_id", "IN615220002").getString("password");
        assertEquals("Password baru anda: " + password, ShadowToast.getTextOfLatestToast());
        LoginTest.logIn(launch(), "IN615220002", password);
        assertEquals(Home.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void unknownIdIsRefused() throws Exception {
        Activity forgot = open();
        type(forgot, R.id.number_id, "IN000");
        click(forgot, R.id.btnKirim);
        until(() -> "ID Number tidak terdaftar".equals(ShadowToast.getTextOfLatestToast()));
        // The refused screen stays open so the number can be fixed.
        assertTrue(!forgot.isFinishing());
        assertEquals("rahasia", backend.find("members", "number_id", "IN615220002").getString("password"));
    }
}
