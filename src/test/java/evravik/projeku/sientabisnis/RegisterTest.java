/*
 * Robolectric tests for the two-step sign-up. Register1 takes sponsor, email and number, and
 * Register2 takes country, province, city and counselor, creates the member and returns to Login.
 * Some tests start Register2 directly after seeding the session preferences synergi_number_id,
 * email and sponsor_number_id, so the country and refusal cases can run on their own. Results are
 * checked through the backend's members table, toasts and the activity started next. Stopping the
 * backend makes the next request fail.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    @Test
    public void registerThenLogIn() throws Exception {
        Activity login = launch();
        click(login, R.id.regis);
        Register1 step1 = next(Register1.class);
        type(step1, R.id.sponsor_id, "IN615220002");
        type(step1, R.id.email, "citra@example");
        type(step1, R.id.number_id, "30003");
        click(step1, R.id.btnDaftar);
        // The malformed address is flagged as the email field's error; the corrected address below
        // is then accepted and step two opens.
        assertEquals("Email tidak sesuai !!", ((EditText) step1.findViewById(R.id.email)).getError().toString());

        type(step1, R.id.email, "citra@example.com");
        click(step1, R.id.btnDaftar);
        Register2 step2 = next(Register2.class);
        final Spinner provinsi = (Spinner) step2.findViewById(R.id.provinsi);
        final Spinner kota = (Spinner) step2.findViewById(R.id.kota);
        // Both spinners are expected to hold two entries once loaded; selecting province index 1
        // then triggers the city reloads.
        until(() -> provinsi.getCount() == 2 && kota.getCount() == 2);
        provinsi.setSelection(1);
        // The province can report its selection more than once, each time reloading the cities.
        steady(() -> {
            // Re-selecting only when the reloaded list has the expected city at index 1 and it is
            // not already chosen lets each reload be answered once; the wait ends when getkota
            // reads 153.
            if ("Kota Jakarta Selatan".equals(kota.getItemAtPosition(1)) && kota.getSelectedItemPosition() != 1) {
                kota.setSelection(1);
            }
            return "153".equals(step2.getkota);
        });
        type(step2, R.id.counselor_id, "IN615220002");
        click(step2, R.id.btnDaftar);
        // A completed sign-up returns to Login.
        assertEquals(Login.class.getName(), nextIntent().getComponent().getClassName());

        // The created member is found under IN615330003 for the typed number 30003; its eula flag
        // starts at 0, and the toast ends with its generated password.
        JSONObject member = backend.find("members", "number_id", "IN615330003");
        assertEquals("citra@example.com", member.getString("email"));
        assertEquals(0, member.getInt("eula"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("password " + member.getString("password")));

        // With eula still 0, the first login with that password is expected to show a dialog
        // holding btnSetuju.
        LoginTest.logIn(launch(), "IN615330003", member.getString("password"));
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnSetuju) != null);
    }

    @Test
    public void unknownSponsorIsRefused() throws Exception {
        click(launch(), R.id.regis);
        Register1 step1 = next(Register1.class);
        type(step1, R.id.sponsor_id, "IN999");
        type(step1, R.id.email, "citra@example.com");
        type(step1, R.id.number_id, "30003");
        click(step1, R.id.btnDaftar);
        until(() -> "ID Sponsor tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedValidationRequestIsTold() throws Exception {
        click(launch(), R.id.regis);
        Register1 step1 = next(Register1.class);
        type(step1, R.id.sponsor_id, "IN615220002");
        type(step1, R.id.email, "citra@example.com");
        type(step1, R.id.number_id, "30003");
        // Stopping the backend before the tap makes the validation request fail, and no step two
        // may start.
        backend.stop();
        click(step1, R.id.btnDaftar);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void outsideIndonesiaTheIdHasNoPlace() throws Exception {
        // Seeding the session lets Register2 start without going through step one.
        app().getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("synergi_number_id", "40004")
                .putString("email", "dewi@example.com").putString("sponsor_number_id", "IN615220002").commit();
        Register2 step2 = (Register2) start(new android.content.Intent(app(), Register2.class));
        ((Spinner) step2.findViewById(R.id.negara)).setSelection(1);
        until(() -> "MY".equals(step2.getnegara));
        type(step2, R.id.counselor_id, "IN615220002");
        click(step2, R.id.btnDaftar);
        nextIntent();
        assertEquals("dewi@example.com", backend.find("members", "number_id", "MY0040004").getString("email"));
    }

    @Test
    public void refusedOrFailedRegistrationIsTold() throws Exception {
        app().getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("synergi_number_id", "40004")
                .putString("email", "budi@example.com").putString("sponsor_number_id", "IN615220002").commit();
        Register2 step2 = (Register2) start(new android.content.Intent(app(), Register2.class));
        final Spinner kota = (Spinner) step2.findViewById(R.id.kota);
        // Waiting until getkota leaves 0 means a city is chosen before submitting, so the refusal
        // can only come from the email already on record.
        until(() -> kota.getCount() == 2 && !"0".equals(step2.getkota));
        type(step2, R.id.counselor_id, "IN615220002");
        click(step2, R.id.btnDaftar);
        until(() -> "Email sudah terdaftar".equals(ShadowToast.getTextOfLatestToast()));

        // The same form is sent again with the backend stopped, so the failure toast replaces the
        // refusal and no activity starts.
        backend.stop();
        click(step2, R.id.btnDaftar);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }
}
