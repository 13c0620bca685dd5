package evravik.projeku.sientabisnis.Order;

import android.os.Bundle;

import evravik.projeku.sientabisnis.Tabs;

/**
 * The orders placed with the member's stockist, as three tabs: new, in process and their status.
 * The list adapters start the detail screens from here, and those screens come back to it.
 */
public class Order extends Tabs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, "Order", new String[]{"Baru", "Proses", "Status"},
                new FragOrderNew(), new FragOrderProses(), new FragOrderStatus());
    }
}
