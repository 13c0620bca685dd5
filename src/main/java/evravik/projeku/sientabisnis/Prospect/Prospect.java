package evravik.projeku.sientabisnis.Prospect;

import android.os.Bundle;

import evravik.projeku.sientabisnis.Tabs;

/**
 * The prospects as tabs: new ones to claim, pending ones to approve and the member's own list.
 * The tabs' adapters take this screen as their context; ProspectProfile returns to it.
 */
public class Prospect extends Tabs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, "Prospect", new String[]{"Baru", "Pending", "List"},
                new FragProspectNew(), new FragProspectPending(), new FragProspectList());
    }
}
