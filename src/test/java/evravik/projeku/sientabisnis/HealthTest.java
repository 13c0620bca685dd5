/*
 * Covers the health party edit form, event detail and sharing, event registration into a ticket
 * invoice, and product banners, all reached from Home after logging in. banner and event open
 * items from the Home slider. forResult plays out a result round trip: it starts the screen the
 * app asked for, lets a Form act on it, and hands its result code and intent back through the
 * caller's shadow. addParticipant builds on forResult for the participant form. Backend records
 * and RealmHelper's stored participants are read back to check what each screen saved.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import evravik.projeku.sientabisnis.Event.EventDaftar;
import evravik.projeku.sientabisnis.Event.EventDetail;
import evravik.projeku.sientabisnis.Fragment.FragStatusProgress;
import evravik.projeku.sientabisnis.Fragment.StatusDetail;
import evravik.projeku.sientabisnis.Komunitas.Komunitas;
import evravik.projeku.sientabisnis.Komunitas.KomunitasEdit;
import evravik.projeku.sientabisnis.Mart.MartProduk;
import evravik.projeku.sientabisnis.RealmDatabase.RealmHelper;

public class HealthTest extends AppTest {

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Swipes the slider to that banner (the first two pages are made at once, in order). */
    private static View banner(Home home, int position) throws Exception {
        final ViewPager slider = (ViewPager) home.findViewById(R.id.slider);
        // At least two pages must exist so that both banners used here have views.
        until(() -> slider.getChildCount() >= 2);
        slider.setCurrentItem(position);
        return slider.getChildAt(position);
    }

    /** Opens the health event of the second banner (event 1) from Home, once it has loaded. */
    private static EventDetail event(Home home) throws Exception {
        banner(home, 1).performClick();
        EventDetail detail = next(EventDetail.class);
        // The event's name is loaded after the screen opens, so it is awaited.
        until(() -> "Seminar Hidup Sehat".equals(text(detail, R.id.nama)));
        return detail;
    }

    /**
     * Lets a lambda act on an opened screen and throw checked exceptions, which the screen helpers
     * declare.
     */
    private interface Form {
        void fill(Activity form) throws Exception;
    }

    /** Starts the screen the app opened for a result, lets it act, and hands its result back. */
    private static void forResult(Activity caller, Form form) throws Exception {
        // Must be called right after the action that started a screen for a result, because that
        // same intent is handed back with the result so the caller can match it.
        Intent request = nextIntent();
        Activity opened = start(request);
        form.fill(opened);
        // receiveResult delivers the opened screen's result code and data to the caller's
        // onActivityResult, as if that screen had finished.
        shadowOf(caller).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /**
     * Fills the participant form with the given name and synergi number, a fixed sponsor ID and a
     * Jakarta domicile, then submits.
     */
    private static void addParticipant(EventDaftar daftar, String name, String synergi) throws Exception {
        click(daftar, R.id.btnTambah);
        forResult(daftar, input -> {
            type(input, R.id.name, name);
            type(input, R.id.synergi_number_id, synergi);
            type(input, R.id.sponsor_number_id, "IN615220002");
            type(input, R.id.domicile, "Jakarta");
            click(input, R.id.btnSubmit);
        });
    }

    @Test
    public void healthPartyEditShowsItsPlaceRefusesEmptyDayOrAddressThenSaves() throws Exception {
        click(LoginTest.logInToHome(), R.id.btnKomunitas);
        Komunitas komunitas = next(Komunitas.class);
        // Two parties are listed; row 1 is party 4, the one edited.
        until(() -> rows(list(komunitas)) == 2);
        assertEquals("Cek Tensi Kemang", text(row(list(komunitas), 0), android.R.id.text1));
        row(list(komunitas), 1).performClick();
        KomunitasEdit edit = next(KomunitasEdit.class);
        until(() -> "Yoga Pagi Menteng".equals(text(edit, R.id.program_name)));
        assertEquals("081200000002", text(edit, R.id.phone));
        final Spinner provinsi = (Spinner) edit.findViewById(R.id.provinsi);
        final Spinner kota = (Spinner) edit.findViewById(R.id.kota);
        // Both spinner selections from the loaded party are checked in one condition.
        steady(() -> "DKI Jakarta".equals(provinsi.getSelectedItem()) && "Kota Jakarta Pusat".equals(kota.getSelectedItem()));
        RadioGroup frequency = (RadioGroup) edit.findViewById(R.id.group_jk);
        // The first frequency button, checked from the loaded data, is the one saved later as the
        // frequency value.
        assertEquals(frequency.getChildAt(0).getId(), frequency.getCheckedRadioButtonId());

        // Party 4 has no day and no place yet.
        click(edit, R.id.btnSubmit);
        // Missing fields are reported in the snackbar in turn, the day first.
        until(() -> "Hari belum dipilih".equals(text(edit, R.id.snackbar_text)));
        click(edit, R.id.hari);
        // The picker is the latest dialog; idling the main looper lets its date-set callback write
        // the field.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.AUGUST, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-08-03", text(edit, R.id.hari));
        click(edit, R.id.btnSubmit);
        until(() -> "Alamat belum dipilih".equals(text(edit, R.id.snackbar_text)));
        // Refused saves leave the backend's empty day unchanged.
        assertEquals("", backend.find("health_parties", "id", 4).getString("day"));

        click(edit, R.id.alamat);
        // The place comes back as a result from the map screen, which fills the address field.
        forResult(edit, map -> {
            type(map, R.id.address, "Taman Suropati, Menteng");
            type(map, R.id.lat, "-6.19");
            type(map, R.id.lon, "106.83");
            click(map, R.id.btnPilih);
        });
        assertEquals("Taman Suropati, Menteng", text(edit, R.id.alamat));
        type(edit, R.id.program_name, "Yoga Pagi Suropati");

        // A full save returns to the list with a success toast and writes every field to party 4.
        click(edit, R.id.btnSubmit);
        assertEquals(Komunitas.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("Health party berhasil diperbarui", ShadowToast.getTextOfLatestToast());
        JSONObject party = backend.find("health_parties", "id", 4);
        assertEquals("Yoga Pagi Suropati", party.getString("program_name"));
        assertEquals("2024-08-03", party.getString("day"));
        assertEquals("Taman Suropati, Menteng", party.getString("address"));
        assertEquals("mingguan", party.getString("frequency_activity"));
        // Province and city ids follow from the spinner selections checked earlier.
        assertEquals("6", party.getString("province_id"));
        assertEquals("152", party.getString("city_id"));
    }

    @Test
    public void healthPartyEditTellsWhenLoadingFails() throws Exception {
        click(LoginTest.logInToHome(), R.id.btnKomunitas);
        Komunitas komunitas = next(Komunitas.class);
        until(() -> rows(list(komunitas)) == 2);
        // The backend stops after the list loads, so only the edit form's load fails.
        backend.stop();
        row(list(komunitas), 1).performClick();
        next(KomunitasEdit.class);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void healthPartyEditTellsWhenSavingFails() throws Exception {
        click(LoginTest.logInToHome(), R.id.btnKomunitas);
        Komunitas komunitas = next(Komunitas.class);
        until(() -> rows(list(komunitas)) == 2);
        row(list(komunitas), 1).performClick();
        KomunitasEdit edit = next(KomunitasEdit.class);
        final Spinner kota = (Spinner) edit.findViewById(R.id.kota);
        // The city is awaited before the form is filled, so the save has a complete place.
        steady(() -> "Kota Jakarta Pusat".equals(kota.getSelectedItem()));
        click(edit, R.id.hari);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.AUGUST, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(edit, R.id.alamat);
        forResult(edit, map -> {
            type(map, R.id.address, "Taman Suropati, Menteng");
            type(map, R.id.lat, "-6.19");
            type(map, R.id.lon, "106.83");
            click(map, R.id.btnPilih);
        });

        // Party 4 was deleted meanwhile: the server says so.
        backend.remove("health_parties", backend.find("health_parties", "id", 4));
        click(edit, R.id.btnSubmit);
        until(() -> "Health party tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        // With the backend stopped, the same save fails to send, and neither attempt starts
        // another screen.
        backend.stop();
        click(edit, R.id.btnSubmit);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void eventDetailFromBannerAndShare() throws Exception {
        EventDetail detail = event(LoginTest.logInToHome());
        assertEquals("Seminar pola makan dan olahraga untuk keluarga.", text(detail, R.id.title));
        assertEquals("Rp. 150.000", text(detail, R.id.harga));
        assertEquals("Provinsi : Jawa Barat", text(detail, R.id.provinsi));
        assertEquals("Kota : Bandung", text(detail, R.id.kota));
        // The image view's tag holds the image request; its model field is read through
        // ReflectionHelpers to check which URL was requested.
        Object image = detail.findViewById(R.id.image).getTag();
        assertEquals("https://example.com/img/events/seminar-hidup-sehat.png", ReflectionHelpers.getField(image, "model"));

        click(detail, R.id.share);
        // The share opens a chooser, and the send intent with the text sits in its EXTRA_INTENT.
        Intent send = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        String share = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message, so a mismatch shows what was actually shared.
        assertTrue(share, share.contains("\nEvent : Seminar Hidup Sehat\nHTM : Rp. 150.000\nKota : Bandung\n"));
        assertTrue(share, share.contains("Link : https://links.example/?link=http://www.shop.example/?referalID=REF2&apn="));
    }

    @Test
    public void registerParticipantsMakesATicketInvoice() throws Exception {
        click(event(LoginTest.logInToHome()), R.id.btnSubmit);
        EventDaftar daftar = next(EventDaftar.class);
        addParticipant(daftar, "Sari", "IN11");
        // RealmHelper numbers participants by the second (of the real clock) they were added in.
        Thread.sleep(1000);
        addParticipant(daftar, "Dodi", "IN12");
        // Both participants are listed locally before anything is sent.
        assertEquals(2, rows(list(daftar)));

        // Row 0 is edited through its form: a new domicile and the second gender button, which the
        // row label then shows.
        row(list(daftar), 0).performClick();
        forResult(daftar, edit -> {
            assertEquals("Sari", text(edit, R.id.name));
            type(edit, R.id.domicile, "Bekasi");
            RadioGroup gender = (RadioGroup) edit.findViewById(R.id.group_jk);
            gender.check(gender.getChildAt(1).getId());
            click(edit, R.id.btnSubmit);
        });
        assertEquals("Sari (Wanita)", text(row(list(daftar), 0), android.R.id.text1));
        row(list(daftar), 1).performClick();
        // Row 1 is opened and deleted, leaving one participant.
        forResult(daftar, edit -> click(edit, R.id.btnDelete));
        assertEquals(1, rows(list(daftar)));

        // Submitting sends the remaining participant, names invoice 15 in the toast, and clears
        // the locally stored participants.
        click(daftar, R.id.btnSubmit);
        Intent home = nextIntent();
        assertEquals("Pendaftaran berhasil, silakan bayar tiket INV-0015", ShadowToast.getTextOfLatestToast());
        assertTrue(new RealmHelper(app()).AmbilDataPeserta().isEmpty());
        JSONObject participant = backend.find("invoices", "id", 15).getJSONArray("participants").getJSONObject(0);
        assertEquals("Bekasi", participant.getString("domicile"));
        assertEquals("Wanita", participant.getString("gender"));

        // Home is started from the intent the submit opened, so its status tabs load with the new
        // invoice.
        Home again = (Home) start(home);
        RecyclerView progress = null;
        // progress stays null if no FragStatusProgress fragment is present.
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragStatusProgress) {
                progress = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Copied into a final variable so the lambda can use it.
        final RecyclerView invoices = progress;
        // Four invoices are listed, and row 0 is the new ticket, whose total is the event's price.
        until(() -> rows(invoices) == 4);
        row(invoices, 0).performClick();
        StatusDetail ticket = next(StatusDetail.class);
        until(() -> rows(list(ticket)) == 1);
        assertEquals("Rp. 150.000", text(ticket, R.id.total));
        // Paying from the ticket detail returns to Home.
        click(ticket, R.id.btnBayar);
        assertEquals(Home.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void productBannerOpensThatProduct() throws Exception {
        // Banner 0 is a product, and clicking it opens that product's page.
        banner(LoginTest.logInToHome(), 0).performClick();
        MartProduk produk = next(MartProduk.class);
        until(() -> "Sieta Vita Plus".equals(text(produk, R.id.name)));
    }
}
