/*
 * Drives the CV screens against the test backend, from the CV total on Home through the
 * per-stockist breakdown and one stockist's purchases. It then covers that stockist's sent and
 * accepted history and the request screen, where lines are deleted, added through the amount input
 * and submitted. perStockist and bandung chain this navigation, so each test begins on a screen
 * whose rows have loaded, and list and text read views by id. Failure cases take the next screen's
 * intent, stop the backend and only then start that screen, so its load or send fails. Backend
 * rows and RealmHelper's stored CV lines are read back to check what a screen wrote.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import evravik.projeku.sientabisnis.Adapter.CVRequestInputDaftarModel;
import evravik.projeku.sientabisnis.CV.CV;
import evravik.projeku.sientabisnis.CV.CVDetail;
import evravik.projeku.sientabisnis.CV.CVDetailProduk;
import evravik.projeku.sientabisnis.CV.CVHistory;
import evravik.projeku.sientabisnis.CV.CVHistoryFragDiterima;
import evravik.projeku.sientabisnis.CV.CVHistoryFragTerkirim;
import evravik.projeku.sientabisnis.CV.CVRequest;
import evravik.projeku.sientabisnis.CV.CVRequestInput;
import evravik.projeku.sientabisnis.RealmDatabase.RealmHelper;

public class CVTest extends AppTest {

    /**
     * Each screen passed here keeps its rows under the one id recycler_view; a screen without it
     * makes the cast return null and the caller fail.
     */
    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    /**
     * The id must name a TextView inside that row, or the lookup or cast throws and the test fails
     * there.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signs in, opens CV, then the CV per stockist; member B has bought at both stockists. */
    private static CVDetail perStockist() throws Exception {
        // The 190 CV total is awaited before the detail button is clicked, so the breakdown opens
        // from a CV screen that has loaded.
        click(LoginTest.logInToHome(), R.id.btnCV);
        CV cv = next(CV.class);
        until(() -> "190 CV".equals(text(cv, R.id.total)));
        click(cv, R.id.btnDetail);
        CVDetail detail = next(CVDetail.class);
        // Returns only once both stockist rows are bound, so callers can index rows 0 and 1 at
        // once.
        until(() -> rows(list(detail)) == 2);
        return detail;
    }

    /** Opens the purchases at stockist 1 (Bandung) from the CV per stockist. */
    private static CVDetailProduk bandung(CVDetail detail) throws Exception {
        // Row 0 is stockist 1; its cardView receives the click that opens the purchases.
        row(list(detail), 0).findViewById(R.id.cardView).performClick();
        CVDetailProduk produk = next(CVDetailProduk.class);
        // Bandung has two purchase lines, so callers can read row 1 straight away.
        until(() -> rows(list(produk)) == 2);
        return produk;
    }

    /**
     * Matches the tab by class among the fragments the history activity's support FragmentManager
     * holds, so the first instance wins. An absent tab fails with an AssertionError naming it, not
     * with a null view later.
     */
    private static View history(CVHistory history, Class<? extends Fragment> tab) {
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    @Test
    public void totalsPerStockistPurchasesAndHistory() throws Exception {
        // The two stockists give 150 + 40 = 190 CV, and the total on the breakdown must equal that
        // sum.
        CVDetail detail = perStockist();
        assertEquals("190 CV", text(detail, R.id.total));
        assertEquals("150 CV", text(row(list(detail), 0), R.id.total));
        assertEquals("40 CV", text(row(list(detail), 1), R.id.total));

        // The second stockist has one purchase line and shows no history button, yet still offers
        // a request.
        row(list(detail), 1).findViewById(R.id.cardView).performClick();
        CVDetailProduk jakarta = next(CVDetailProduk.class);
        until(() -> rows(list(jakarta)) == 1);
        assertEquals(View.GONE, jakarta.findViewById(R.id.btnHistory).getVisibility());
        assertEquals(View.VISIBLE, jakarta.findViewById(R.id.btnSubmit).getVisibility());

        // The same breakdown screen is reused to open Bandung, which has history, so its history
        // button is visible.
        CVDetailProduk produk = bandung(detail);
        assertEquals("Stockist Bandung", text(produk, R.id.no_order));
        assertEquals("150 CV", text(produk, R.id.jml));
        assertEquals("Sieta Vita Plus", text(row(list(produk), 1), R.id.produk));
        click(produk, R.id.btnHistory);
        CVHistory history = next(CVHistory.class);
        // Both tabs live in the one history activity, so each list is found through its own
        // fragment's view.
        RecyclerView sent = (RecyclerView) history(history, CVHistoryFragTerkirim.class).findViewById(R.id.recycler_view);
        RecyclerView accepted = (RecyclerView) history(history, CVHistoryFragDiterima.class).findViewById(R.id.recycler_view);
        // Both lists are awaited in one condition, since each tab fills its own list.
        until(() -> rows(sent) == 1 && rows(accepted) == 1);
        assertEquals("2024-06-02", text(row(sent, 0), R.id.tgl));
        assertEquals("20 CV", text(row(accepted, 0), R.id.jml));
    }

    @Test
    public void purchasesThatFailToLoadAreReported() throws Exception {
        // The purchases intent is taken before any screen starts, so it can be started by hand
        // after the backend is stopped.
        row(list(perStockist()), 0).findViewById(R.id.cardView).performClick();
        Intent produk = nextIntent();
        backend.stop();
        start(produk);
        // The failed load is known only through the toast, so the test waits for that text.
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyThatFailsToLoadIsReportedByBothTabs() throws Exception {
        // The history intent is captured first, so the screen runs only once the backend is down.
        click(bandung(perStockist()), R.id.btnHistory);
        Intent history = nextIntent();
        backend.stop();
        // The count is taken after stopping and before starting, so only this screen's toasts are
        // counted. Each tab reports on its own, which gives exactly two more.
        int before = ShadowToast.shownToastCount();
        start(history);
        until(() -> ShadowToast.shownToastCount() == before + 2);
        assertEquals("Gagal memuat data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestLinesDeleteAddAndSubmit() throws Exception {
        click(bandung(perStockist()), R.id.btnSubmit);
        final CVRequest request = next(CVRequest.class);
        // Bandung's request starts with one line, whose total, member and product are checked
        // next.
        until(() -> rows(list(request)) == 1);
        assertEquals("35 CV", text(request, R.id.jml));
        View line = row(list(request), 0);
        assertEquals("IN615220002", text(line, R.id.member_id));
        assertEquals("Sieta Vita Plus\n", text(line, R.id.from_product));

        // The line's overflow opens a popup menu; its first item, confirmed with the dialog's
        // positive button, removes the line, as the cv_details row 6 check shows.
        line.findViewById(R.id.overflow).performClick();
        ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting brings up a new CVRequest instance. Its list is then empty, so an adapter being
        // set is the only sign that it has loaded.
        until(() -> current(CVRequest.class) != request && list(current(CVRequest.class)).getAdapter() != null);
        assertNull(backend.find("cv_details", "id", 6));

        // An empty request is not sent.
        click(current(CVRequest.class), R.id.btnSubmit);
        // A dialog appears while the empty submit is handled; once it closes, no screen has
        // started and request 6 is still open on the backend.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("open", backend.find("cv_requests", "id", 6).getString("status"));

        // The fab opens the amount input, which lists the products still left to request.
        click(current(CVRequest.class), R.id.fab);
        CVRequestInput input = next(CVRequestInput.class);
        until(() -> rows(list(input)) == 2);
        // Left at Bandung: Detox Tea 4 - 2 requested, Vita Plus 2.
        EditText tea = (EditText) row(list(input), 0).findViewById(R.id.jml);
        // 3 is above the 2 left of Detox Tea, so a toast refuses it as soon as it is typed.
        tea.setText("3");
        assertEquals("Qty tidak mencukupi", ShadowToast.getTextOfLatestToast());
        // 0 is refused as well, and the field is cleared, as the next assert shows.
        tea.setText("0");
        assertEquals("Jumlah tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        assertEquals("", tea.getText().toString());
        // 2 is exactly what is left, so it is kept.
        tea.setText("2");
        type(input, R.id.member_id, "IN92310001");
        type(input, R.id.peruntukan_cv, "Downline");
        // Submitting the input opens a fresh request screen, whose one new line brings the total
        // to 40 CV.
        click(input, R.id.btnSubmit);
        CVRequest updated = next(CVRequest.class);
        until(() -> rows(list(updated)) == 1);
        assertEquals("40 CV", text(updated, R.id.jml));
        // The amounts stored locally through RealmHelper are cleared once the input is sent.
        assertTrue(new RealmHelper(app()).AmbilDataCV().isEmpty());

        // A non-empty request goes back to the CV screen and moves request 6 from open to request
        // on the backend.
        click(updated, R.id.btnSubmit);
        assertEquals(CV.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("request", backend.find("cv_requests", "id", 6).getString("status"));
    }

    @Test
    public void requestThatFailsToLoadIsReported() throws Exception {
        // As with purchases, the intent is taken before the screen starts, so the request screen's
        // own load meets the stopped backend.
        click(bandung(perStockist()), R.id.btnSubmit);
        Intent request = nextIntent();
        backend.stop();
        start(request);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedOrFailedSubmitIsReported() throws Exception {
        // The second stockist's request screen starts with no lines.
        row(list(perStockist()), 1).findViewById(R.id.cardView).performClick();
        CVDetailProduk jakarta = next(CVDetailProduk.class);
        until(() -> rows(list(jakarta)) == 1);
        click(jakarta, R.id.btnSubmit);
        CVRequest empty = next(CVRequest.class);
        // With no rows to count, an adapter being set shows that the empty screen has loaded.
        until(() -> list(empty).getAdapter() != null);
        click(empty, R.id.btnSubmit);
        // While the backend runs, the empty request is refused with its own toast.
        until(() -> "Request masih kosong".equals(ShadowToast.getTextOfLatestToast()));
        backend.stop();
        // With the backend stopped, the same click gives the send-failure toast instead, and no
        // screen is started.
        click(empty, R.id.btnSubmit);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void recycledAmountRowsKeepTheirOwnItem() throws Exception {
        click(bandung(perStockist()), R.id.btnSubmit);
        CVRequest request = next(CVRequest.class);
        until(() -> rows(list(request)) == 1);
        // Ten more products bought at Bandung make the amount list longer than the screen.
        for (int id = 11; id <= 20; id++) {
            backend.table("products").put(new JSONObject().put("id", id).put("name", "Produk " + id).put("cv", 5));
            backend.table("cv_purchases").put(new JSONObject().put("id", id).put("member_id", 2)
                    .put("stockist_id", 1).put("product_id", id).put("quantity", 5));
        }
        click(request, R.id.fab);
        RecyclerView list = list(next(CVRequestInput.class));
        until(() -> rows(list) == 12);
        // A 300 px high list holds only a few rows, so scrolling must recycle row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Detox Tea, 2 left.
        EditText tea = (EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jml);
        tea.setText("1");
        // The EditText's parent is the row view, kept so the same view can be followed once it is
        // reused.
        View reused = (View) tea.getParent();
        // Scrolls 20 px at a time, for at most 200 steps, until that row view is attached again at
        // position 2 or later, that is, rebound to another product.
        for (int i = 0; i < 200 && (reused.getParent() != list || list.getChildAdapterPosition(reused) < 2); i++) {
            list.scrollBy(0, 20);
        }
        assertTrue(reused.getParent() == list && list.getChildAdapterPosition(reused) >= 2);
        // The reused row must not carry over the 1 typed for position 0.
        assertEquals("", tea.getText().toString());
        tea.setText("3");
        // The store holds one entry per product: position 0's with 1 and the reused row's product,
        // matched by its shown name, with 3.
        List<CVRequestInputDaftarModel> kept = new RealmHelper(app()).AmbilDataCV();
        assertEquals(2, kept.size());
        assertEquals(1, kept.get(0).ID);
        assertEquals(1, kept.get(0).jml);
        assertEquals(text(reused, R.id.nama), kept.get(1).name);
        assertEquals(3, kept.get(1).jml);
        // Scrolling far back binds position 0 again, and it must show its own 1 rather than the 3
        // typed into the recycled view.
        list.scrollBy(0, -100000);
        assertEquals("1", ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jml)).getText().toString());
    }
}
