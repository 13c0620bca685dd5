/*
 * Robolectric tests of a stockist's order screens: the new, in-process and status lists on the
 * Order pager, and the order detail where a new order is forwarded or accepted. They also cover
 * the shipping form with its countdown and the status detail. Each test signs in through orders(),
 * selects a tab with list(), and waits for rows loaded from the shared backend. Backend records
 * are changed mid-test to move invoices between lists. Stopping the backend drives each failure
 * toast, and the tests then check that no further screen was started.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import evravik.projeku.sientabisnis.Order.FragOrderNew;
import evravik.projeku.sientabisnis.Order.FragOrderProses;
import evravik.projeku.sientabisnis.Order.FragOrderStatus;
import evravik.projeku.sientabisnis.Order.Order;
import evravik.projeku.sientabisnis.Order.OrderDetail;
import evravik.projeku.sientabisnis.Order.OrderPengiriman;
import evravik.projeku.sientabisnis.Order.OrderStatusDetail;

public class OrderTest extends AppTest {

    /** Signs in as member 2 (who runs stockist 2) and opens Orders from Home. */
    private static Order orders() throws Exception {
        // Home's order button opens the Order pager, and the tests then switch between its three
        // tabs.
        click(LoginTest.logInToHome(), R.id.btnOrder);
        return next(Order.class);
    }

    /** The list of that tab, after showing the tab. */
    private static RecyclerView list(Order order, int tab, Class<? extends Fragment> type) {
        ((ViewPager) order.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Idling lets the pager attach the selected page's fragment before the manager is
        // searched; without it the loop can miss the fragment and end in the AssertionError.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : order.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Pulls the list down as a user would, handing the refresh to the list's listener. */
    private static void pull(RecyclerView list) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, so reflection reads it and
        // onRefresh is called directly instead of simulating the gesture. The list's direct parent
        // must be that layout, or the field read throws IllegalArgumentException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
    }

    /**
     * Finds a TextView by id inside a row or screen; a missing id gives a NullPointerException,
     * not an empty string.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void threeListsWithPullToRefresh() throws Exception {
        Order order = orders();
        RecyclerView fresh = list(order, 0, FragOrderNew.class);
        until(() -> rows(fresh) == 2);
        assertEquals("Ayu Lestari", text(row(fresh, 0), R.id.nama));
        assertEquals("INV-0012", text(row(fresh, 1), R.id.order));
        RecyclerView process = list(order, 1, FragOrderProses.class);
        until(() -> rows(process) == 1);
        assertEquals("Joko Prasetyo", text(row(process, 0), R.id.nama));
        RecyclerView status = list(order, 2, FragOrderStatus.class);
        until(() -> rows(status) == 3);
        assertEquals("completed", text(row(status, 1), R.id.status));

        // Moving invoice 12 to process makes the next pulls shift it: the new list drops from two
        // rows to one and the process list grows from one to two, so both lists must refetch on
        // refresh.
        backend.find("invoices", "id", 12).put("status", "process").put("end_date", "2030-01-01 10:00:00");
        pull(fresh);
        until(() -> rows(fresh) == 1);
        pull(process);
        until(() -> rows(process) == 2);
    }

    @Test
    public void statusListRefreshWithoutNetworkSaysSo() throws Exception {
        RecyclerView status = list(orders(), 2, FragOrderStatus.class);
        until(() -> rows(status) == 3);
        backend.stop();
        // With the backend down the refresh fails, shows the toast and keeps the three rows
        // already on screen.
        pull(status);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows(status));
    }

    @Test
    public void newOrderForwardedOrAccepted() throws Exception {
        RecyclerView fresh = list(orders(), 0, FragOrderNew.class);
        until(() -> rows(fresh) == 2);
        row(fresh, 1).performClick();
        OrderDetail detail = next(OrderDetail.class);
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.recycler_view);
        until(() -> rows(items) == 1);
        // The sender block joins name, street, city with province, phone and postal code with
        // newlines.
        assertEquals("Sari Puspita\nJl. Kemang Raya 8\nKota Jakarta Selatan - DKI Jakarta\n081300000103\n12110",
                text(detail, R.id.alamat_pengirim));
        assertEquals("Sieta Detox Tea", text(row(items, 0), R.id.name));
        assertEquals("Rp. 9.000", text(detail, R.id.shipping));
        // With shipping at 9.000, the item row and any other charge make up the other 79.900 of
        // the total.
        assertEquals("Rp. 88.900", text(detail, R.id.total));

        Spinner stockist = (Spinner) detail.findViewById(R.id.stockist);
        // The stockist choices arrive from the backend, so the spinner count is awaited before the
        // first of its two entries is selected.
        until(() -> stockist.getCount() == 2);
        stockist.setSelection(0);
        until(() -> stockist.getSelectedView() != null);
        // Idling settles the selection on the main looper before submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        click(detail, R.id.btnSubmit);
        Order forwarded = next(Order.class);
        assertEquals("Orderan anda telah diteruskan ke stockist", ShadowToast.getTextOfLatestToast());
        // Forwarding reassigns invoice 12 to stockist 1 and returns to a new Order screen.
        assertEquals(1, backend.find("invoices", "id", 12).getInt("stockist_id"));

        // The one remaining new order is invoice 1. Accepting it moves it to process, so the new
        // tab empties and the process tab then holds two rows.
        RecyclerView left = list(forwarded, 0, FragOrderNew.class);
        until(() -> rows(left) == 1);
        row(left, 0).performClick();
        OrderDetail accept = next(OrderDetail.class);
        click(accept, R.id.btnPesanan);
        Order accepted = next(Order.class);
        assertEquals("Silahkan lakukan pengiriman orderan", ShadowToast.getTextOfLatestToast());
        assertEquals("process", backend.find("invoices", "id", 1).getString("status"));
        RecyclerView process = list(accepted, 1, FragOrderProses.class);
        until(() -> rows(process) == 2);
        // Read without waiting, because the new tab is expected to be empty as soon as it is
        // shown.
        assertEquals(0, rows(list(accepted, 0, FragOrderNew.class)));
    }

    @Test
    public void newOrderAcceptOrForwardWithoutNetworkSaysSo() throws Exception {
        RecyclerView fresh = list(orders(), 0, FragOrderNew.class);
        until(() -> rows(fresh) == 2);
        row(fresh, 1).performClick();
        OrderDetail detail = next(OrderDetail.class);
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.recycler_view);
        until(() -> rows(items) == 1);
        // Both buttons are tried with the backend down; each gives the same toast and the detail
        // stays open.
        backend.stop();
        click(detail, R.id.btnPesanan);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        // Reset between the two waits so the second wait cannot pass on the first toast.
        ShadowToast.reset();
        click(detail, R.id.btnSubmit);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void shippingBeforeEndDateOnly() throws Exception {
        // Invoice 1 is put in process with an end date the test expects to have passed, which
        // makes it the expired first row of the process list.
        backend.find("invoices", "id", 1).put("status", "process").put("end_date", "2024-06-05 10:00:00");
        Order order = orders();
        // As opening INV-0001 as a new order would have left it.
        app().getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("invoice_id", "INV-0001").commit();
        RecyclerView process = list(order, 1, FragOrderProses.class);
        until(() -> rows(process) == 2);
        // Tapping an expired order only shows a toast and starts nothing.
        row(process, 0).performClick();
        assertEquals("Orderan telah expire", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        row(process, 1).performClick();
        OrderPengiriman send = next(OrderPengiriman.class);
        // The countdown shows days and time left, and here it must be two or three days for
        // invoice 13, the second row.
        until(() -> text(send, R.id.waktu).matches("0[23]D \\d\\d:\\d\\d:\\d\\d"));
        // Submit checks the receipt number first and the courier name second, setting an error
        // only on the first empty field.
        click(send, R.id.btnSubmit);
        assertEquals("No Resi tidak boleh kosong", ((EditText) send.findViewById(R.id.no_resi)).getError().toString());
        type(send, R.id.no_resi, "JNE0099887766");
        click(send, R.id.btnSubmit);
        assertEquals("Nama Kurir tidak boleh kosong", ((EditText) send.findViewById(R.id.nama_kurir)).getError().toString());
        type(send, R.id.nama_kurir, "JNE");
        click(send, R.id.btnSubmit);
        next(Order.class);
        assertEquals("Pesanan berhasil dikirim", ShadowToast.getTextOfLatestToast());
        // The shipment is stored on invoice 13 with its receipt and courier, while the expired
        // invoice 1 stays in process.
        JSONObject sent = backend.find("invoices", "id", 13);
        assertEquals("sent", sent.getString("status"));
        assertEquals("JNE0099887766", sent.getString("receipt"));
        assertEquals("JNE", sent.getString("courier_name"));
        assertEquals("process", backend.find("invoices", "id", 1).getString("status"));
    }

    @Test
    public void shippingSendWithoutNetworkSaysSo() throws Exception {
        RecyclerView process = list(orders(), 1, FragOrderProses.class);
        until(() -> rows(process) == 1);
        row(process, 0).performClick();
        OrderPengiriman send = next(OrderPengiriman.class);
        type(send, R.id.no_resi, "JNE0099887766");
        type(send, R.id.nama_kurir, "JNE");
        backend.stop();
        click(send, R.id.btnSubmit);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void countdownStopsOnceTheShippingScreenIsGone() throws Exception {
        RecyclerView process = list(orders(), 1, FragOrderProses.class);
        until(() -> rows(process) == 1);
        row(process, 0).performClick();
        // The shipping screen is built by hand from the started intent, so the test holds its
        // controller and can drive it to destroy.
        ActivityController<OrderPengiriman> screen = Robolectric.buildActivity(OrderPengiriman.class, nextIntent()).setup();
        OrderPengiriman send = screen.get();
        until(() -> text(send, R.id.waktu).matches("0[23]D \\d\\d:\\d\\d:\\d\\d"));
        type(send, R.id.no_resi, "JNE0099887766");
        type(send, R.id.nama_kurir, "JNE");
        click(send, R.id.btnSubmit);
        next(Order.class);
        screen.pause().stop().destroy();
        // After teardown the countdown text is cleared and three seconds of main looper time pass;
        // the text staying empty shows the countdown no longer writes to the destroyed screen.
        type(send, R.id.waktu, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", text(send, R.id.waktu));
    }

    @Test
    public void orderNoLongerNewIsRefusedWithTheMessage() throws Exception {
        RecyclerView fresh = list(orders(), 0, FragOrderNew.class);
        until(() -> rows(fresh) == 2);
        row(fresh, 0).performClick();
        OrderDetail detail = next(OrderDetail.class);
        // Changed after the detail is open, so accepting meets an invoice the backend no longer
        // counts as new, and it answers with the refusal message.
        backend.find("invoices", "id", 1).put("status", "process");
        click(detail, R.id.btnPesanan);
        until(() -> "Order tidak ditemukan atau bukan order baru".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void statusRowShowsItemsAndTotal() throws Exception {
        RecyclerView status = list(orders(), 2, FragOrderStatus.class);
        until(() -> rows(status) == 3);
        assertEquals("INV-0002", text(row(status, 0), R.id.no_order));
        row(status, 0).performClick();
        OrderStatusDetail detail = next(OrderStatusDetail.class);
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.recycler_view);
        until(() -> rows(items) == 1);
        assertEquals("Sieta Vita Plus", text(row(items, 0), R.id.name));
        assertEquals("1", text(row(items, 0), R.id.qty));
        // The courier line joins courier name, service and receipt number with " - ".
        assertEquals("JNE - REG - JNE0012345601", text(detail, R.id.kurir));
        // 1 x 120.000 + 15.000 shipping + 4.900
        assertEquals("Rp. 139.900", text(detail, R.id.total));
    }

    @Test
    public void statusRowWithoutNetworkSaysSo() throws Exception {
        RecyclerView status = list(orders(), 2, FragOrderStatus.class);
        until(() -> rows(status) == 3);
        // Stopped before the tap, so the detail's item fetch is the request that fails.
        backend.stop();
        row(status, 0).performClick();
        next(OrderStatusDetail.class);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }
}
