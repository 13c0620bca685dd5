/*
 * Tests the RegisAlamat address form against the test backend. One test follows the whole path:
 * login, the agreement dialog, the province and city spinners, the map pick, then a save that
 * leads to Home, followed by a second login. The other two stop the backend, before loading and
 * before saving, and expect the matching toast with no new screen.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evravik.projeku.sientabisnis.Komunitas.MapActivity;

public class AddressTest extends AppTest {

    @Test
    public void firstAddressThenNextLoginGoesHome() throws Exception {
        // After this member logs in, the test waits for the dialog that holds btnSetuju. Clicking
        // it must start RegisAlamat.
        LoginTest.logIn(launch(), "IN92310001", "rahasia");
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnSetuju) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSetuju).performClick();
        RegisAlamat form = next(RegisAlamat.class);

        final Spinner provinsi = (Spinner) form.findViewById(R.id.provinsi);
        final Spinner kota = (Spinner) form.findViewById(R.id.kota);
        // Each spinner holds two entries once loaded. Picking city index 1 must set the form's
        // getkota to that city's id, "79" in the backend data.
        until(() -> provinsi.getCount() == 2 && kota.getCount() == 2);
        kota.setSelection(1);
        until(() -> "79".equals(form.getkota));

        type(form, R.id.address, "Jl. Pajajaran 5");
        type(form, R.id.kode_pos, "16911");
        type(form, R.id.phone, "081300000001");
        // Submitting before an address has been picked must shake LayoutDaftar instead of sending.
        click(form, R.id.btnLogin);
        assertNotNull(form.findViewById(R.id.LayoutDaftar).getAnimation());

        click(form, R.id.alamat);
        Intent pick = nextIntent();
        assertEquals(MapActivity.class.getName(), pick.getComponent().getClassName());
        Activity map = start(pick);
        type(map, R.id.address, "Jl. Pajajaran 5, Bogor");
        type(map, R.id.lat, "-6.59");
        type(map, R.id.lon, "106.79");
        click(map, R.id.btnPilih);
        // The map's result intent is passed to the form with receiveResult, as the return from the
        // picker. The picked address must then show in the alamat field.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("Jl. Pajajaran 5, Bogor", text(form, R.id.alamat));

        click(form, R.id.btnLogin);
        assertEquals(Home.class.getName(), nextIntent().getComponent().getClassName());
        // The saved member's shipping data must hold the city name and the latitude as typed on
        // the map.
        JSONObject shipping = backend.find("members", "number_id", "IN92310001").getJSONObject("shipping");
        assertEquals("Kabupaten Bogor", shipping.getString("city_name"));
        assertEquals("-6.59", shipping.getString("lat"));

        // A second login of the same member goes straight to Home, with no agreement dialog.
        LoginTest.logIn(launch(), "IN92310001", "rahasia");
        assertEquals(Home.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void placeListsThatFailToLoadAreTold() throws Exception {
        // With the backend stopped before the form starts, the province and city requests fail.
        backend.stop();
        start(new Intent(app(), RegisAlamat.class));
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedAddressSaveIsTold() throws Exception {
        RegisAlamat form = (RegisAlamat) start(new Intent(app(), RegisAlamat.class));
        final Spinner kota = (Spinner) form.findViewById(R.id.kota);
        // The test waits until the cities are loaded and one is selected, so the submit below
        // fails only because the request fails and not because validation stops it.
        until(() -> kota.getCount() == 2 && form.getkota.length() > 0);
        type(form, R.id.address, "Jl. Pajajaran 5");
        type(form, R.id.kode_pos, "16911");
        type(form, R.id.phone, "081300000001");
        click(form, R.id.alamat);
        shadowOf(form).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent()
                .putExtra("address", "Jl. Pajajaran 5, Bogor").putExtra("lat", "-6.59").putExtra("lon", "106.79"));

        // The backend is stopped only after the address result arrives, so the failure comes from
        // the save request itself. No activity may start after it.
        backend.stop();
        click(form, R.id.btnLogin);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }
}
