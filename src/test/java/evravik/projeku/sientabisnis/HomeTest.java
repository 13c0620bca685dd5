/*
 * Robolectric tests of the Home screen and the screens reached from it. Each test starts from
 * LoginTest.logInToHome, using the backend fixture inherited from AppTest. Tab fragments are found
 * by type in Home's fragment manager through tab(). Navigation is checked either by the class
 * named in the next started intent or by taking the next activity of an expected type. Backend
 * records are edited before a screen loads to shape its data, and stopping the backend drives the
 * failure path that ends in a toast.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.qiscus.sdk.ui.QiscusChatActivity;

import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Chat.ChatListTeman;
import evravik.projeku.sientabisnis.Fragment.FragStatusCompleted;
import evravik.projeku.sientabisnis.Fragment.FragStatusProgress;
import evravik.projeku.sientabisnis.Fragment.Point;
import evravik.projeku.sientabisnis.Fragment.PointApa;
import evravik.projeku.sientabisnis.Fragment.PointApa2;
import evravik.projeku.sientabisnis.Fragment.PointApa3;
import evravik.projeku.sientabisnis.Fragment.PrivacyPolice;
import evravik.projeku.sientabisnis.Fragment.StatusDetail;
import evravik.projeku.sientabisnis.Fragment.TermofService;
import evravik.projeku.sientabisnis.Mart.Mart;

public class HomeTest extends AppTest {

    /**
     * Returns the first fragment of the given type that Home's fragment manager holds right now. A
     * ViewPager page that has not been created yet is not there, so the lookup fails with an
     * AssertionError naming the type instead of returning null.
     */
    private static <T extends Fragment> T tab(Home home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Throws NullPointerException for an intent built without an explicit component, so it only
     * suits intents that name their target class.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void invoicesInProgressAndCompleted() throws Exception {
        // Set before logging in so the lists load the changed status on their first fetch; the
        // progress list still expects four rows afterwards.
        backend.find("invoices", "id", 7).put("status", "sent");
        Home home = LoginTest.logInToHome();
        final RecyclerView progress = (RecyclerView) tab(home, FragStatusProgress.class).getView().findViewById(R.id.recycler_view);
        // Rows arrive from the backend after the tab is shown, so the count is awaited rather than
        // read at once.
        until(() -> rows(progress) == 4);
        View completed = tab(home, FragStatusCompleted.class).getView();
        // An empty completed list is shown through layoutEmpty, and the shop button in that layout
        // leads to Mart.
        until(() -> completed.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
        completed.findViewById(R.id.btnBelanja).performClick();
        assertEquals(Mart.class.getName(), className(nextIntent()));

        // Newest first: INV-0008 (ticket), INV-0005, INV-0006, INV-0007.
        row(progress, 1).performClick();
        StatusDetail detail = next(StatusDetail.class);
        final RecyclerView items = (RecyclerView) detail.findViewById(R.id.recycler_view);
        until(() -> rows(items) == 2);
        // With shipping at 15.000, the other 149.900 of the total comes from the two item rows and
        // any other charge the detail adds.
        assertEquals("Rp. 15.000", text(detail, R.id.shipping));
        assertEquals("Rp. 164.900", text(detail, R.id.total));
        assertEquals("Sieta Herbal Soap", ((TextView) row(items, 1).findViewById(R.id.name)).getText().toString());
        // Paying sends the user back to Home, and invoice 5 must then read unpaid on the backend.
        click(detail, R.id.btnBayar);
        assertEquals(Home.class.getName(), className(nextIntent()));
        assertEquals("unpaid", backend.find("invoices", "id", 5).getString("status"));

        row(progress, 0).performClick();
        StatusDetail ticket = next(StatusDetail.class);
        final RecyclerView ticketItems = (RecyclerView) ticket.findViewById(R.id.recycler_view);
        until(() -> rows(ticketItems) == 1);
        // The ticket invoice hides its shipping section entirely.
        assertEquals(View.GONE, ticket.findViewById(R.id.layShipping).getVisibility());
        assertEquals("Rp. 250.000", text(ticket, R.id.total));

        row(progress, 2).performClick();
        StatusDetail sent = next(StatusDetail.class);
        // The third row's detail hides the pay button, unlike the second row's detail.
        assertEquals(View.GONE, sent.findViewById(R.id.btnBayar).getVisibility());
    }

    @Test
    public void pointsFromProfileAndTheirPages() throws Exception {
        Home home = LoginTest.logInToHome();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View point = tab(home, Point.class).getView();
        // The profile fields fill in after the member data loads, so the name is awaited before
        // the other fields are read without waiting.
        until(() -> "Budi Santoso".equals(((TextView) point.findViewById(R.id.nama)).getText().toString()));
        assertEquals("100 ETA Point", ((TextView) point.findViewById(R.id.point)).getText().toString());
        assertEquals("Member Sejak 2023-07-15", ((TextView) point.findViewById(R.id.member)).getText().toString());
        assertEquals("IN615220002", ((TextView) point.findViewById(R.id.id_gambar)).getText().toString());

        point.findViewById(R.id.line1).performClick();
        assertEquals(PointApa.class.getName(), className(nextIntent()));
        point.findViewById(R.id.line2).performClick();
        assertEquals(PointApa2.class.getName(), className(nextIntent()));
        point.findViewById(R.id.line3).performClick();
        // Taken without an expected type, so the third entry's page is identified only by its
        // title text.
        Activity page = next();
        assertTrue(text(page, R.id.title).startsWith("Cara menggunakan ETA Point"));
    }

    @Test
    public void privacyAndTermsWithTheirMenu() throws Exception {
        Home home = LoginTest.logInToHome();
        click(home, R.id.btnPrivacy);
        Activity privacy = next(PrivacyPolice.class);
        assertTrue(text(privacy, R.id.title).startsWith("End User License Agreement"));
        // The privacy screen's cart menu item must lead to Keranjang.
        shadowOf(privacy).clickMenuItem(R.id.action_cart);
        assertEquals(Keranjang.class.getName(), className(nextIntent()));

        click(home, R.id.btnTerms);
        Activity terms = next(TermofService.class);
        // Only the length is checked: the terms title must hold more than 100 characters.
        assertTrue(text(terms, R.id.title).length() > 100);
        // The terms screen's chat menu item must lead to ChatList.
        shadowOf(terms).clickMenuItem(R.id.action_chat);
        assertEquals(ChatList.class.getName(), className(nextIntent()));
    }

    @Test
    public void chatWithANameFromTheList() throws Exception {
        shadowOf(LoginTest.logInToHome()).clickMenuItem(R.id.action_chat);
        click(next(ChatList.class), R.id.btnTeman);
        ChatListTeman friends = next(ChatListTeman.class);
        final RecyclerView list = (RecyclerView) friends.findViewById(R.id.recycler_view);
        until(() -> rows(list) == 3);
        View gilang = row(list, 0);
        assertEquals("Gilang Ramadhan", ((TextView) gilang.findViewById(R.id.name)).getText().toString());
        // The rating must equal 4 exactly, because the delta is zero.
        assertEquals(4f, ((RatingBar) gilang.findViewById(R.id.rating)).getRating(), 0f);
        gilang.findViewById(R.id.card_view).performClick();
        Activity chat = next();
        assertEquals(QiscusChatActivity.class, chat.getClass());
        // The chat screen receives the tapped friend's email through the extra, not the displayed
        // name.
        assertEquals("gilang@example.com", chat.getIntent().getStringExtra(QiscusChatActivity.EXTRA_EMAIL));
    }

    @Test
    public void chatNamesThatFailToLoadSaySo() throws Exception {
        shadowOf(LoginTest.logInToHome()).clickMenuItem(R.id.action_chat);
        ChatList chats = next(ChatList.class);
        // Stopped only after ChatList is open, so the failure falls on the friend list's own fetch
        // when btnTeman opens it.
        backend.stop();
        click(chats, R.id.btnTeman);
        next(ChatListTeman.class);
        // The failure shows only as a toast, so the toast is awaited because the request ends
        // after the screen opens.
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }
}
