/*
 * Walks the downline screens from Home: the downline list, one member's detail with its chat and
 * requests, and the monthly schedule with its day detail. openMaya and openSchedule chain this
 * navigation so tests begin on a screen that has loaded. month builds the expected month labels
 * and dates relative to the current month. Failure cases stop the backend just before the load
 * meant to fail.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qiscus.sdk.ui.QiscusChatActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import evravik.projeku.sientabisnis.Consultation.Downline;
import evravik.projeku.sientabisnis.Consultation.DownlineDetail;
import evravik.projeku.sientabisnis.Consultation.DownlineJadwal;
import evravik.projeku.sientabisnis.Consultation.DownlineJadwalDetail;
import evravik.projeku.sientabisnis.Consultation.DownlinePermintaan;

public class DownlineTest extends AppTest {

    /**
     * Each screen passed here lists its rows under the id recycler_view.
     */
    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    /**
     * The id must name a TextView within v, or the cast or lookup throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The month that many months from this one, in that format. */
    private static String month(int months, String format) {
        Calendar c = Calendar.getInstance();
        // Pinning the day to 1 makes the result depend only on the month, not on today's day.
        // SimpleDateFormat uses the default locale, so MMMM gives the month name in that locale.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /** From Home, the list of member B's downlines, then the detail of Maya Anggraini (member 13). */
    private DownlineDetail openMaya() throws Exception {
        click(LoginTest.logInToHome(), R.id.btnDownline);
        Downline downline = next(Downline.class);
        // Member B has two downlines, and row 0 is member 13, which the name assert confirms.
        until(() -> rows(list(downline)) == 2);
        View maya = row(list(downline), 0);
        assertEquals("Maya Anggraini", text(maya, R.id.nama));
        maya.findViewById(R.id.card_view).performClick();
        DownlineDetail detail = next(DownlineDetail.class);
        // The detail fills in after loading, so the shown name is awaited before the screen is
        // returned.
        until(() -> "Maya Anggraini".equals(text(detail, R.id.name)));
        return detail;
    }

    private DownlineJadwal openSchedule() throws Exception {
        // The detail's submit button opens the schedule, which has two day rows in the current
        // month.
        click(openMaya(), R.id.btnSubmit);
        DownlineJadwal jadwal = next(DownlineJadwal.class);
        until(() -> rows(list(jadwal)) == 2);
        return jadwal;
    }

    @Test
    public void listDetailChatAndRequests() throws Exception {
        DownlineDetail detail = openMaya();
        assertEquals("IN92320013", text(detail, R.id.member));
        assertEquals("IN615220002", text(detail, R.id.sponsor));
        click(detail, R.id.btnBehavior);
        // next() without a class returns the screen the chat button started, and the member's
        // email must travel in its extra.
        Activity chat = next();
        assertEquals(QiscusChatActivity.class, chat.getClass());
        assertEquals("maya@example.com", chat.getIntent().getStringExtra(QiscusChatActivity.EXTRA_EMAIL));

        click(detail, R.id.btnLihat);
        DownlinePermintaan requests = next(DownlinePermintaan.class);
        until(() -> rows(list(requests)) == 2);
        // Request dates fall on the 12th of the current month, so the expected text is built from
        // month(0).
        assertEquals(month(0, "yyyy-MM") + "-12", text(row(list(requests), 0), R.id.no_order));
        assertEquals("Kesehatan", text(row(list(requests), 1), R.id.status));
    }

    @Test
    public void detailTellsWhenLoadingFails() throws Exception {
        click(LoginTest.logInToHome(), R.id.btnDownline);
        Downline downline = next(Downline.class);
        until(() -> rows(list(downline)) == 2);
        // The backend stops after the list has loaded, so only the detail's own load fails.
        backend.stop();
        row(list(downline), 0).findViewById(R.id.card_view).performClick();
        next(DownlineDetail.class);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scheduleByMonthAndDayDetail() throws Exception {
        DownlineJadwal jadwal = openSchedule();
        // layoutTampil is the panel that holds the month's target and names; it is hidden when a
        // month has nothing to show.
        View panel = jadwal.findViewById(R.id.layoutTampil);
        assertEquals(month(0, "MMMM yyyy"), text(jadwal, R.id.bulan));
        assertEquals("Omzet 8 juta, 3 member baru", text(jadwal, R.id.target));
        assertEquals("Rina, Dedi, Sari", text(jadwal, R.id.daftar));
        // Each day row is itself a TextView; row 1 shows 19.
        assertEquals("19", ((TextView) row(list(jadwal), 1)).getText().toString());

        // The previous month has no schedule, so the panel goes GONE once that month's load ends.
        click(jadwal, R.id.prevBtn);
        assertEquals(month(-1, "MMMM yyyy"), text(jadwal, R.id.bulan));
        until(() -> panel.getVisibility() == View.GONE);
        // Returning to the current month shows the panel again.
        click(jadwal, R.id.nextBtn);
        until(() -> panel.getVisibility() == View.VISIBLE);
        // The next month has its own target and a single day row.
        click(jadwal, R.id.nextBtn);
        assertEquals(month(1, "MMMM yyyy"), text(jadwal, R.id.bulan));
        until(() -> "Omzet 10 juta, 4 member baru".equals(text(jadwal, R.id.target)));
        assertEquals(1, rows(list(jadwal)));

        // Opening that day shows its type, its date on the 8th of next month, and its note.
        row(list(jadwal), 0).performClick();
        DownlineJadwalDetail day = next(DownlineJadwalDetail.class);
        until(() -> "Training".equals(text(day, R.id.type)));
        assertEquals(month(1, "yyyy-MM") + "-08", text(day, R.id.tanggal));
        assertEquals("Pelatihan bisnis di kantor cabang", text(day, R.id.note));
    }

    @Test
    public void scheduleTellsWhenAMonthFailsToLoad() throws Exception {
        DownlineJadwal jadwal = openSchedule();
        backend.stop();
        // The month label changes, but the failed load hides the panel and raises the load-failure
        // toast.
        click(jadwal, R.id.nextBtn);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, jadwal.findViewById(R.id.layoutTampil).getVisibility());
    }

    @Test
    public void monthStepsRightFromTheLastDayOfAMonth() throws Exception {
        DownlineJadwal jadwal = openSchedule();
        // The day that prev and next step from, set to a 31st (the test can't set the clock to one).
        Field from = DownlineJadwal.class.getDeclaredField("getDate");
        from.setAccessible(true);
        SimpleDateFormat label = new SimpleDateFormat("MMMM yyyy");
        // The expected label uses the same pattern and default locale as month.
        String february = label.format(new GregorianCalendar(2025, Calendar.FEBRUARY, 1).getTime());
        // From 31 January, next must land on February, not run past it.
        from.set(jadwal, new GregorianCalendar(2025, Calendar.JANUARY, 31).getTime());
        click(jadwal, R.id.nextBtn);
        assertEquals(february, text(jadwal, R.id.bulan));
        // From 31 March, prev must also land on February.
        from.set(jadwal, new GregorianCalendar(2025, Calendar.MARCH, 31).getTime());
        click(jadwal, R.id.prevBtn);
        assertEquals(february, text(jadwal, R.id.bulan));
        // The panel is awaited until hidden after that month's load.
        until(() -> jadwal.findViewById(R.id.layoutTampil).getVisibility() == View.GONE);
    }
}
