package evravik.projeku.sientabisnis.CV;

import android.os.Bundle;

import evravik.projeku.sientabisnis.Tabs;

/**
 * The CV request history of the stockist saved in the session, in two tabs: sent requests
 * (CVHistoryFragTerkirim) and accepted ones (CVHistoryFragDiterima).
 */
public class CVHistory extends Tabs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, "History", new String[]{"Terkirim", "Diterima"},
                new CVHistoryFragTerkirim(), new CVHistoryFragDiterima());
    }
}
