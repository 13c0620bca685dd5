/*
 * Robolectric tests for the prospect screens. Every test calls open() to sign in and reach
 * Prospect, then drives its ViewPager tabs: new prospects at page 0, pending at page 1 and the
 * member's own list at page 2. Some tests go on to the profile and behavior screens and check the
 * rows shown against the seeded backend. Tab lists are found only through tab, which selects the
 * page and settles the main looper before looking for the page's fragment. Backend records are
 * read to check what the app wrote, and are changed directly to stage a claim made elsewhere.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.qiscus.sdk.ui.QiscusChatActivity;

import evravik.projeku.sientabisnis.Prospect.FragProspectList;
import evravik.projeku.sientabisnis.Prospect.FragProspectNew;
import evravik.projeku.sientabisnis.Prospect.FragProspectPending;
import evravik.projeku.sientabisnis.Prospect.Prospect;
import evravik.projeku.sientabisnis.Prospect.ProspectBehavior;
import evravik.projeku.sientabisnis.Prospect.ProspectProfile;

public class ProspectTest extends AppTest {

    /** Signs in as member 2 and opens Prospect from Home. */
    private static Prospect open() throws Exception {
        click(LoginTest.logInToHome(), R.id.btnProspect);
        return next(Prospect.class);
    }

    /** The list of that tab, showing it first. */
    private static RecyclerView tab(Prospect p, int page, Class<? extends Fragment> type) {
        ((ViewPager) p.findViewById(R.id.viewpager)).setCurrentItem(page);
        // Idling the main looper lets the page change settle, so the chosen page's fragment and
        // its view exist before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment of the requested class wins, so the page index and the class passed
        // in must name the same tab.
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Failing with an AssertionError reports a missing tab as a test failure that names the
        // fragment class.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Reads the name text of a list row; each caller first waits on the row count, so the position
     * is already laid out.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.nama)).getText().toString();
    }

    @Test
    public void claimNewAndApprovePending() throws Exception {
        Prospect prospect = open();
        // The new tab is expected to start with two unclaimed prospects, and the member's own list
        // with one.
        final RecyclerView fresh = tab(prospect, 0, FragProspectNew.class);
        until(() -> rows(fresh) == 2);
        assertEquals("Oki Setiawan", name(fresh, 0));
        final RecyclerView mine = tab(prospect, 2, FragProspectList.class);
        until(() -> rows(mine) == 1);
        assertEquals("Maya Anggraini", name(mine, 0));

        // Tapping a new prospect claims it: the profile opens, and the backend record for consumer
        // 205 now carries member 2.
        row(tab(prospect, 0, FragProspectNew.class), 0).findViewById(R.id.card_view).performClick();
        ProspectProfile profile = next(ProspectProfile.class);
        until(() -> "Oki Setiawan".equals(text(profile, R.id.nama)));
        assertEquals("2", backend.find("prospects", "consumer_id", 205).get("member_id").toString());

        final RecyclerView pending = tab(prospect, 1, FragProspectPending.class);
        until(() -> rows(pending) == 1);
        assertEquals("Nanda Pratama", name(pending, 0));
        // Approving the pending row restarts Prospect, so later lookups go through current rather
        // than the old instance.
        row(pending, 0).findViewById(R.id.btnSubmit).performClick();
        until(() -> current(Prospect.class) != prospect);
        final RecyclerView left = tab(current(Prospect.class), 1, FragProspectPending.class);
        // Waiting for an adapter first means the zero-row check below is made on a loaded list,
        // not on one that has not been filled yet.
        until(() -> left.getAdapter() != null);
        assertEquals(0, rows(left));
        final RecyclerView list = tab(current(Prospect.class), 2, FragProspectList.class);
        // The own list grows from one row to three, with the approved prospect second, and the new
        // tab drops to one row because the claimed prospect left it.
        until(() -> rows(list) == 3);
        assertEquals("Nanda Pratama", name(list, 1));
        final RecyclerView still = tab(current(Prospect.class), 0, FragProspectNew.class);
        until(() -> rows(still) == 1);
    }

    @Test
    public void prospectClaimedMeanwhileStaysOut() throws Exception {
        Prospect prospect = open();
        final RecyclerView fresh = tab(prospect, 0, FragProspectNew.class);
        until(() -> rows(fresh) == 2);
        // Member 1 takes the record after the list has loaded, so the tap finds the prospect
        // already taken.
        backend.find("prospects", "consumer_id", 205).put("status", "list").put("member_id", 1);
        row(fresh, 0).findViewById(R.id.card_view).performClick();
        // Once the dialog shown for the tap closes, no profile may have started and the record
        // must still belong to member 1.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("1", backend.find("prospects", "consumer_id", 205).get("member_id").toString());
    }

    @Test
    public void profileBehaviorAndChat() throws Exception {
        final RecyclerView mine = tab(open(), 2, FragProspectList.class);
        until(() -> rows(mine) == 1);
        row(mine, 0).findViewById(R.id.card_view).performClick();
        ProspectProfile profile = next(ProspectProfile.class);
        final RecyclerView answers = (RecyclerView) profile.findViewById(R.id.recycler_view);
        until(() -> rows(answers) == 3);
        assertEquals("Maya Anggraini", text(profile, R.id.nama));
        assertEquals("Kota Jakarta Selatan", text(profile, R.id.kota));
        assertEquals("Iya", ((TextView) row(answers, 0).findViewById(R.id.answer)).getText().toString());
        assertEquals("Tidak", ((TextView) row(answers, 1).findViewById(R.id.answer)).getText().toString());

        // Submit on the profile opens the chat activity, with the prospect's email in the
        // EXTRA_EMAIL extra.
        click(profile, R.id.btnSubmit);
        Activity chat = next();
        assertEquals(QiscusChatActivity.class, chat.getClass());
        assertEquals("maya@example.com", chat.getIntent().getStringExtra(QiscusChatActivity.EXTRA_EMAIL));

        click(profile, R.id.btnBehavior);
        ProspectBehavior behavior = next(ProspectBehavior.class);
        final RecyclerView actions = (RecyclerView) behavior.findViewById(R.id.recycler_view);
        // 2 videos, 1 event, 1 product and 1 ticket
        until(() -> rows(actions) == 5);
        assertEquals("Watching Video", name(actions, 1));
        assertEquals("View Event", name(actions, 2));
        assertEquals("Beli Tiket", name(actions, 4));
        // Row 3 of the behavior list has its own chat button, which opens chat with the same
        // email.
        row(actions, 3).findViewById(R.id.btnSubmit).performClick();
        assertEquals("maya@example.com", next().getIntent().getStringExtra(QiscusChatActivity.EXTRA_EMAIL));
    }

    @Test
    public void profileThatFailsToLoadSaysSo() throws Exception {
        final RecyclerView mine = tab(open(), 2, FragProspectList.class);
        until(() -> rows(mine) == 1);
        row(mine, 0).findViewById(R.id.card_view).performClick();
        // The profile intent is taken without being run, so the backend can be stopped first and
        // the profile's load then fails.
        Intent profile = nextIntent();
        backend.stop();
        start(profile);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
    }
}
