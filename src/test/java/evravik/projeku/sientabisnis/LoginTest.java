package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    static void logIn(Activity login, String id, String password) {
        type(login, R.id.username, id);
        type(login, R.id.password, password);
        click(login, R.id.btnLogin);
    }

    @Test
    public void firstLoginShowsEulaThenAddressScreen() throws Exception {
        Activity login = launch();
        logIn(login, "IN92310001", "rahasia");
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnSetuju) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSetuju).performClick();
        assertEquals(RegisAlamat.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(1, backend.find("members", "number_id", "IN92310001").getInt("eula"));
    }

    @Test
    public void memberWithAddressGoesHome() throws Exception {
        Activity login = launch();
        logIn(login, "IN615220002", "rahasia");
        assertEquals(Home.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("IN615220002", app().getSharedPreferences("session", 0).getString("number_id", null));
    }
}
