/*
 * Tests the Mega section as member B: the names list (add, view, edit, delete, and the failure of
 * each request), member requests of the three types, and the video list by category with its
 * detail screen. Each test signs in through LoginTest.logInToHome, opens Mega, and follows each
 * started screen with next. Failures are made by stopping the backend or removing a field from its
 * data, then checking the toast. Saved results are checked directly in the backend tables.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import evravik.projeku.sientabisnis.Mega.Mega;
import evravik.projeku.sientabisnis.Mega.Member;
import evravik.projeku.sientabisnis.Nama.Nama;
import evravik.projeku.sientabisnis.Nama.NamaEdit;
import evravik.projeku.sientabisnis.Nama.NamaInput;
import evravik.projeku.sientabisnis.Nama.NamaView;
import evravik.projeku.sientabisnis.Video.Video;
import evravik.projeku.sientabisnis.Video.VideoDetail;

public class BusinessTest extends AppTest {

    /** Signs in as member B and opens Mega from Home. */
    private static Mega mega() throws Exception {
        // Clicks Mega on Home. next waits for the started intent and builds Mega from it.
        click(LoginTest.logInToHome(), R.id.btnMega);
        return next(Mega.class);
    }

    /**
     * Nama and Video both show their rows in the recycler_view list.
     */
    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    private static float rating(Activity a, int id) {
        return ((RatingBar) a.findViewById(id)).getRating();
    }

    /** Opens the overflow menu of that row of the name list and taps that item of it. */
    private static void menu(Nama nama, int row, int item) {
        // row lays the list out first, so the row's overflow view exists. In these tests item 0 of
        // the popup list opens the edit screen and item 1 asks to delete.
        row(list(nama), row).findViewById(R.id.overflow).performClick();
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, item, 0);
    }

    @Test
    public void namesAddViewEditDelete() throws Exception {
        // Clears every name of member 2, so Nama opens on its empty layout.
        for (JSONObject n : backend.where("names", "member_id", 2)) {
            backend.remove("names", n);
        }
        click(mega(), R.id.btnNama);
        Nama empty = next(Nama.class);
        until(() -> empty.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
        click(empty, R.id.imgButton);

        NamaInput input = next(NamaInput.class);
        type(input, R.id.name, "Joko Susilo");
        click(input, R.id.btnSubmit);
        // A submit with only a name must set the mobile error and stay on the form.
        assertEquals("Mobile tidak boleh kosong", ((EditText) input.findViewById(R.id.mobile)).getError().toString());
        type(input, R.id.mobile, "081500000009");
        type(input, R.id.work, "Guru");
        ((RatingBar) input.findViewById(R.id.rating_financial)).setRating(5f);
        ((RatingBar) input.findViewById(R.id.rating_health)).setRating(4.5f);
        ((RatingBar) input.findViewById(R.id.rating_business)).setRating(4f);
        // The ratings sent are 5, 4.5 and 4.
        click(input, R.id.btnSubmit);

        // Scores are stored whole (4.5 rounds to 5); the list shows their average, 14 / 3 as 4.5 stars.
        Nama nama = next(Nama.class);
        until(() -> rows(list(nama)) == 1);
        // The test reads this same object again after the edit. That means the edit must change
        // this row in place for the later assertions to pass.
        JSONObject joko = backend.find("names", "name", "Joko Susilo");
        assertEquals(5, joko.getInt("healthy_score"));
        View row = row(list(nama), 0);
        assertEquals("081500000009", ((TextView) row.findViewById(R.id.mobile)).getText().toString());
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating)).getRating(), 0f);

        // Tapping the card opens NamaView, which loads the name itself. The wait covers that
        // request.
        row.findViewById(R.id.card_view).performClick();
        NamaView view = next(NamaView.class);
        until(() -> "Joko Susilo".equals(text(view, R.id.name)));
        assertEquals("Guru", text(view, R.id.work));
        assertEquals(4f, rating(view, R.id.rating_business), 0f);

        // Overflow item 0 opens NamaEdit. The test waits until the stored mobile shows before
        // typing, so the typed value is not overwritten by the load.
        menu(nama, 0, 0);
        NamaEdit edit = next(NamaEdit.class);
        until(() -> "081500000009".equals(text(edit, R.id.mobile)));
        type(edit, R.id.mobile, "081500000010");
        ((RatingBar) edit.findViewById(R.id.rating_business)).setRating(2f);
        click(edit, R.id.btnSubmit);
        Nama edited = next(Nama.class);
        until(() -> rows(list(edited)) == 1);
        // Work was never touched on the edit form, yet it stays "Guru", so the save keeps the
        // fields that were loaded.
        assertEquals("081500000010", joko.getString("mobile"));
        assertEquals(2, joko.getInt("business_score"));
        assertEquals("Guru", joko.getString("work"));

        // Item 1 opens a confirmation dialog. Its positive button deletes the row in the backend
        // and removes it from the list.
        menu(edited, 0, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> backend.find("names", "name", "Joko Susilo") == null);
        assertEquals(0, rows(list(edited)));
    }

    @Test
    public void nameListThatFailsToLoadSaysSo() throws Exception {
        Mega mega = mega();
        // The backend is stopped after Mega is open, so only the names request fails.
        backend.stop();
        click(mega, R.id.btnNama);
        next(Nama.class);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nameRowThatCannotBeReadIsLeftOut() throws Exception {
        // Removes one field from one of member 2's three names. The other two rows still show, and
        // the toast tells of the unreadable one.
        backend.where("names", "member_id", 2).get(0).remove("healthy_score");
        click(mega(), R.id.btnNama);
        Nama nama = next(Nama.class);
        until(() -> rows(list(nama)) == 2);
        assertEquals("Gagal memuat data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameDeleteThatFailsPutsTheRowBack() throws Exception {
        click(mega(), R.id.btnNama);
        Nama nama = next(Nama.class);
        // Member 2 starts with three names.
        until(() -> rows(list(nama)) == 3);
        String first = ((TextView) row(list(nama), 0).findViewById(R.id.name)).getText().toString();
        menu(nama, 0, 1);
        // The backend is stopped after the dialog opens and before it is answered, so only the
        // delete request fails. The list must keep three rows with the same first name.
        backend.stop();
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> "Gagal menghapus data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows(list(nama)));
        assertEquals(first, ((TextView) row(list(nama), 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void nameEditThatFailsToLoadClosesBeforeAnySubmit() throws Exception {
        click(mega(), R.id.btnNama);
        Nama nama = next(Nama.class);
        until(() -> rows(list(nama)) == 3);
        menu(nama, 0, 0);
        // Taking the intent without starting it lets the backend stop first. NamaEdit's load then
        // fails, and the screen must be finishing without any submit.
        Intent edit = nextIntent();
        backend.stop();
        Activity form = start(edit);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
    }

    @Test
    public void nameEditThatFailsToSaveSaysSo() throws Exception {
        click(mega(), R.id.btnNama);
        Nama nama = next(Nama.class);
        until(() -> rows(list(nama)) == 3);
        menu(nama, 0, 0);
        NamaEdit edit = next(NamaEdit.class);
        // Waiting for the loaded mobile means the failure comes from the save. The form must stay
        // open so the input is not lost.
        until(() -> !text(edit, R.id.mobile).isEmpty());
        backend.stop();
        click(edit, R.id.btnSubmit);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void memberOfEachTypeGoesBackToMega() throws Exception {
        click(mega(), R.id.btnMember);
        Member consumer = next(Member.class);
        // The default type hides id_member, so the email alone is enough. The request is stored
        // with type "Konsumen to Member".
        until(() -> consumer.findViewById(R.id.id_member).getVisibility() == View.GONE);
        type(consumer, R.id.email, "rina@example.com");
        click(consumer, R.id.btnSubmit);
        Mega back = next(Mega.class);
        assertEquals("Konsumen to Member", backend.find("member_requests", "email", "rina@example.com").getString("type"));

        click(back, R.id.btnMember);
        Member member = next(Member.class);
        ((Spinner) member.findViewById(R.id.type_login)).setSelection(1);
        until(() -> member.findViewById(R.id.id_koseler).getVisibility() == View.GONE
                && member.findViewById(R.id.id_member).getVisibility() == View.VISIBLE);
        type(member, R.id.email, "sari@example.com");
        type(member, R.id.id_member, "60006");
        click(member, R.id.btnSubmit);
        back = next(Mega.class);
        assertEquals("60006", backend.find("member_requests", "email", "sari@example.com").getString("synergi_number_id"));

        click(back, R.id.btnMember);
        Member sieta = next(Member.class);
        ((Spinner) sieta.findViewById(R.id.type_login)).setSelection(2);
        final Spinner provinsi = (Spinner) sieta.findViewById(R.id.provinsi);
        final Spinner kota = (Spinner) sieta.findViewById(R.id.kota);
        until(() -> provinsi.getCount() == 2 && kota.getCount() == 2);
        provinsi.setSelection(1);
        until(() -> kota.getCount() == 2 && "Kota Jakarta Selatan".equals(kota.getItemAtPosition(1)));
        kota.setSelection(1);
        until(() -> "153".equals(ReflectionHelpers.getField(sieta, "getkota")));
        type(sieta, R.id.email, "tono@example.com");
        type(sieta, R.id.id_member, "70007");
        type(sieta, R.id.id_saya, "IN615220002");
        // With id_koseler empty, the submit must set its error, shake LayoutLogin and start no
        // screen.
        click(sieta, R.id.btnSubmit);
        assertEquals("ID Koseler tidak boleh kosong", ((EditText) sieta.findViewById(R.id.id_koseler)).getError().toString());
        assertNotNull(sieta.findViewById(R.id.LayoutLogin).getAnimation());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        type(sieta, R.id.id_koseler, "IN92310001");
        click(sieta, R.id.btnSubmit);
        assertEquals(Mega.class.getName(), nextIntent().getComponent().getClassName());
        // This type creates a member instead of a request. Its sponsor_id is 2, the same member id
        // the names tests use for the signed-in member.
        JSONObject tono = backend.find("members", "number_id", "IN615370007");
        assertEquals("tono@example.com", tono.getString("email"));
        assertEquals(2, tono.getInt("sponsor_id"));
        assertEquals("IN92310001", tono.getString("counselor_number_id"));
    }

    @Test
    public void refusedMemberRequestIsTold() throws Exception {
        // The backend data already holds this email, so the request is refused with that message
        // and no screen starts.
        click(mega(), R.id.btnMember);
        Member consumer = next(Member.class);
        until(() -> consumer.findViewById(R.id.id_member).getVisibility() == View.GONE);
        type(consumer, R.id.email, "ayu@example.com");
        click(consumer, R.id.btnSubmit);
        until(() -> "Email sudah terdaftar".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void videosByCategoryAndTheirDetail() throws Exception {
        click(mega(), R.id.btnVideo);
        Video video = next(Video.class);
        final Spinner kategori = (Spinner) video.findViewById(R.id.kategori);
        // Three videos load under "Semua Video" at index 0. Category index 2 narrows the list to
        // one.
        until(() -> rows(list(video)) == 3);
        assertEquals("Semua Video", kategori.getItemAtPosition(0));
        assertEquals("Bisnis", kategori.getItemAtPosition(2));
        kategori.setSelection(2);
        until(() -> rows(list(video)) == 1);

        // Tapping the thumbnail opens VideoDetail, which must show that video's title and
        // description. btnPlay then fires ACTION_VIEW with its watch URL.
        row(list(video), 0).findViewById(R.id.imageView).performClick();
        VideoDetail detail = next(VideoDetail.class);
        assertEquals("Memulai Bisnis Sieta", text(detail, R.id.title));
        assertEquals("Langkah pertama membangun jaringan anda.", text(detail, R.id.description));
        click(detail, R.id.btnPlay);
        Intent open = nextIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/watch?v=SietaVid003", open.getDataString());
    }

    @Test
    public void videosTellWhenACategoryFailsToLoad() throws Exception {
        click(mega(), R.id.btnVideo);
        Video video = next(Video.class);
        final Spinner kategori = (Spinner) video.findViewById(R.id.kategori);
        until(() -> rows(list(video)) == 3);
        // The backend is stopped before the category changes, so the filtered request fails and
        // leaves the list empty.
        backend.stop();
        kategori.setSelection(2);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list(video)));
    }

    @Test
    public void videoThatLacksAFieldIsLeftOut() throws Exception {
        // With the id removed from the first video, that row is dropped, the other two still show,
        // and the toast reports the failure.
        backend.table("videos").getJSONObject(0).remove("id");
        click(mega(), R.id.btnVideo);
        Video video = next(Video.class);
        until(() -> rows(list(video)) == 2);
        assertEquals("Gagal memuat data", ShadowToast.getTextOfLatestToast());
    }
}
