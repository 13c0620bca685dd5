/*
 * Robolectric tests for shopping: browsing Mart, adding by scan, editing the cart in Keranjang and
 * checking out in KeranjangShipping. Every test signs in through LoginTest.logInToHome. Most then
 * scan a third product onto the seeded two-row cart and open the cart from Home's menu. Outcomes
 * are checked against the backend's carts and invoices tables and the session preferences
 * total_qty, stockist_id, total and status, which the screens write as they go. Stopping the
 * backend or editing its rows beforehand stages failures and changes made elsewhere.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import evravik.projeku.sientabisnis.Barcode.Barcode;
import evravik.projeku.sientabisnis.Mart.Mart;
import evravik.projeku.sientabisnis.Mart.MartProduk;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ShopTest extends AppTest {

    /**
     * Returns the member's cart row for a product, or null if there is none; the tests use null to
     * see a deletion reach the server.
     */
    private JSONObject cartRow(int productId) throws Exception {
        for (JSONObject row : backend.where("carts", "member_id", 2)) {
            if (row.getInt("product_id") == productId) {
                return row;
            }
        }
        return null;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    /** Signs in and waits for Home to count the server's cart rows onto its badge. */
    private Home homeWithCart(String count) throws Exception {
        Home home = LoginTest.logInToHome();
        // The badge counts cart rows, not units: it reads 2 while product 1 alone already has
        // quantity 2, as the scan test shows when that quantity goes to 3.
        until(() -> count.equals(((TextView) home.findViewById(R.id.cart_badge)).getText().toString()));
        return home;
    }

    /** Scans that code from Home's Scan entry, as the camera would hand it over. */
    private Barcode scan(Home home, String code) throws Exception {
        click(home, R.id.btnBarcode);
        Barcode barcode = next(Barcode.class);
        // Calling handleResult directly skips the camera; only the code text and the EAN-13 format
        // are supplied.
        barcode.handleResult(new Result(code, null, null, BarcodeFormat.EAN_13));
        return barcode;
    }

    @Test
    public void browseAndAddToCart() throws Exception {
        click(homeWithCart("2"), R.id.btnMart);
        Mart mart = next(Mart.class);
        final RecyclerView list = (RecyclerView) mart.findViewById(R.id.recycler_view);
        until(() -> rows(list) == 3);
        // Tapping the image of the second Mart row opens that product's page.
        row(list, 1).findViewById(R.id.imageView).performClick();
        MartProduk produk = next(MartProduk.class);
        until(() -> "Sieta Vita Plus".equals(text(produk, R.id.name)));
        assertEquals("Rp. 120.000", text(produk, R.id.price));

        click(produk, R.id.btnBeli);
        // The added product was not in the cart yet, so a row is added: the badge goes from 2 to 3
        // and the new row holds quantity 1.
        until(() -> "3".equals(((TextView) produk.findViewById(R.id.cart_badge)).getText().toString()));
        assertEquals(1, cartRow(2).getInt("qty"));
    }

    @Test
    public void scanAddsToCartAndUnknownCodeDoesNot() throws Exception {
        Home home = homeWithCart("2");
        scan(home, "8991234500011");
        // A known code returns to Home with the success toast and raises product 1's quantity from
        // 2 to 3.
        assertEquals(Home.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("Produk berhasil ditambahkan ke keranjang", ShadowToast.getTextOfLatestToast());
        assertEquals(3, cartRow(1).getInt("qty"));

        // Snapshots of the carts table and of the stored count let the unknown-code scan be
        // checked for leaving both unchanged.
        String carts = backend.table("carts").toString();
        int count = app().getSharedPreferences("session", Context.MODE_PRIVATE).getInt("total_qty", 0);
        scan(home, "0000000000000");
        // The pause gives any reply time to arrive before the main looper is drained; without it
        // the checks below could pass before the scan's outcome lands.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(carts, backend.table("carts").toString());
        assertEquals(count, app().getSharedPreferences("session", Context.MODE_PRIVATE).getInt("total_qty", 0));
    }

    @Test
    public void refusedOrFailedScanIsToldAndScanningGoesOn() throws Exception {
        click(homeWithCart("2"), R.id.btnBarcode);
        Barcode barcode = next(Barcode.class);
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) barcode.findViewById(android.R.id.content)).getChildAt(0);
        // The scanner stops handling frames as it hands a code over, until it is resumed.
        ReflectionHelpers.setField(scanner, "mResultHandler", null);
        barcode.handleResult(new Result("0000000000000", null, null, BarcodeFormat.EAN_13));
        until(() -> "Produk tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        // Getting the Barcode back as the result handler shows the scanner was resumed after the
        // refusal, so scanning goes on.
        assertSame(barcode, ReflectionHelpers.getField(scanner, "mResultHandler"));

        ReflectionHelpers.setField(scanner, "mResultHandler", null);
        backend.stop();
        // A known code with the backend stopped makes the request fail, and the scanner must be
        // resumed in this case too.
        barcode.handleResult(new Result("8991234500011", null, null, BarcodeFormat.EAN_13));
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(barcode, ReflectionHelpers.getField(scanner, "mResultHandler"));
    }

    @Test
    public void cartRowsQuantityDeletePointsAndSubmit() throws Exception {
        Home home = homeWithCart("2");
        scan(home, "8991234500028");
        nextIntent();
        // The cart opened here holds three rows: the two seeded ones and the scanned product.
        shadowOf(home).clickMenuItem(R.id.action_cart);
        Keranjang cart = next(Keranjang.class);
        until(() -> rows(list(cart)) == 3);
        // 2 x 75.000 + 1 x 35.000 + 1 x 120.000
        assertEquals("Rp. 305.000", text(cart, R.id.total));

        ((EditText) row(list(cart), 0).findViewById(R.id.jml)).setText("4");
        // Changing the quantity restarts Keranjang, so the wait needs a new instance with its
        // three rows loaded; the server then holds quantity 4.
        until(() -> current(Keranjang.class) != cart && rows(list(current(Keranjang.class))) == 3);
        assertEquals(4, cartRow(1).getInt("qty"));

        row(list(current(Keranjang.class)), 1).findViewById(R.id.delete).performClick();
        // Confirming the delete dialog's positive button is what removes the row.
        answer(DialogInterface.BUTTON_POSITIVE);
        // The row leaves the list at once; the stored count drops once the server's reply is in.
        until(() -> cartRow(3) == null && rows(list(current(Keranjang.class))) == 2
                && app().getSharedPreferences("session", Context.MODE_PRIVATE).getInt("total_qty", -1) == 2);

        final RecyclerView rows = list(current(Keranjang.class));
        // The 60-point entry is refused with the toast's 50-point limit, and the dialog has to be
        // opened again for the accepted 10.
        row(rows, 0).findViewById(R.id.point).performClick();
        EditText point = (EditText) dialogWith(R.id.btnUpdate).findViewById(R.id.point);
        point.setText("60");
        point.getRootView().findViewById(R.id.btnUpdate).performClick();
        assertEquals("Point melebihi 50 point", ShadowToast.getTextOfLatestToast());
        row(rows, 0).findViewById(R.id.point).performClick();
        point = (EditText) dialogWith(R.id.btnUpdate).findViewById(R.id.point);
        point.setText("10");
        point.getRootView().findViewById(R.id.btnUpdate).performClick();
        // Accepted points reload the cart as a new Keranjang and store point_used on product 1's
        // row.
        Keranjang reloaded = next(Keranjang.class);
        assertEquals(10, cartRow(1).getInt("point_used"));
        until(() -> rows(list(reloaded)) == 2);
        // 4 x 75.000 + 120.000 - 10 points of 1.000
        assertEquals("Rp. 410.000", text(reloaded, R.id.total));

        click(reloaded, R.id.btnSubmit);
        // The stockist picker holds two entries. Index 1 sets getstockist to 2, and Update then
        // stores it as stockist_id, together with the total 410000, before opening shipping.
        final Spinner stockist = (Spinner) dialogWith(R.id.stockist).findViewById(R.id.stockist);
        until(() -> stockist.getCount() == 2);
        stockist.setSelection(1);
        until(() -> "2".equals(reloaded.getstockist));
        stockist.getRootView().findViewById(R.id.btnUpdate).performClick();
        assertEquals(KeranjangShipping.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("2", app().getSharedPreferences("session", Context.MODE_PRIVATE).getString("stockist_id", null));
        assertEquals(410000, app().getSharedPreferences("session", Context.MODE_PRIVATE).getInt("total", 0));
    }

    /** Signs in as member B, adds a third product and opens the loaded cart from Home's menu. */
    private Keranjang cartOfThree() throws Exception {
        Home home = homeWithCart("2");
        scan(home, "8991234500028");
        nextIntent();
        shadowOf(home).clickMenuItem(R.id.action_cart);
        Keranjang cart = next(Keranjang.class);
        until(() -> rows(list(cart)) == 3);
        return cart;
    }

    @Test
    public void rowScrolledIntoAReusedHolderLeavesTheEarlierItem() throws Exception {
        Keranjang cart = cartOfThree();
        RecyclerView rows = list(cart);
        // The first row's height is used to size the list to exactly one row, 1080 pixels wide.
        int height = row(rows, 0).getHeight();
        // A screen that shows one row at a time: rows scrolled away are handed to the next rows.
        rows.setItemViewCacheSize(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, height);
        // Two scrolls of one row each bring position 2 into a holder that already showed an
        // earlier row.
        rows.scrollBy(0, height);
        rows.scrollBy(0, height);
        // The reused holder's quantity field must show position 2's own quantity of 1, not product
        // 1's 2 from the first row.
        assertEquals("1", ((EditText) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.jml)).getText().toString());
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the pause, neither product's stored quantity may change; a change would mean the
        // reused field still writes to its earlier item.
        assertEquals(2, cartRow(1).getInt("qty"));
        assertEquals(1, cartRow(2).getInt("qty"));
    }

    @Test
    public void emptyPointEntryIsRefused() throws Exception {
        Keranjang cart = cartOfThree();
        row(list(cart), 0).findViewById(R.id.point).performClick();
        EditText point = (EditText) dialogWith(R.id.btnUpdate).findViewById(R.id.point);
        point.setText("");
        point.getRootView().findViewById(R.id.btnUpdate).performClick();
        // An empty entry is refused, and product 1 keeps 0 points used.
        assertEquals("Point tidak valid", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cartRow(1).getInt("point_used"));
    }

    @Test
    public void cartLoadFailureIsTold() throws Exception {
        Home home = homeWithCart("2");
        // Stopping the backend before the cart opens makes its load fail.
        backend.stop();
        shadowOf(home).clickMenuItem(R.id.action_cart);
        Keranjang cart = next(Keranjang.class);
        until(() -> "Gagal memuat data".equals(ShadowToast.getTextOfLatestToast()));
        // With no cart loaded, Update stores no total and stays.
        click(cart, R.id.btnSubmit);
        // Setting getstockist directly passes the stockist check, so only the missing cart can
        // stop Update.
        cart.getstockist = "1";
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertFalse(app().getSharedPreferences("session", Context.MODE_PRIVATE).contains("total"));
    }

    @Test
    public void updateBeforeTheStockistsHaveLoadedAsksForOne() throws Exception {
        Keranjang cart = cartOfThree();
        click(cart, R.id.btnSubmit);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnUpdate).performClick();
        // Update before the stockist list loads is refused with a toast while the popup stays open
        // and nothing starts.
        assertEquals("Pilih stockist terlebih dahulu", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // Once the list loads, getstockist takes the first stockist, 1, and the same popup's
        // Update goes on to shipping.
        until(() -> "1".equals(cart.getstockist));
        popup.findViewById(R.id.btnUpdate).performClick();
        assertEquals(KeranjangShipping.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("1", app().getSharedPreferences("session", Context.MODE_PRIVATE).getString("stockist_id", null));
    }

    @Test
    public void checkoutTypedThenStoredAddressPaysPendingAndEmptiesCart() throws Exception {
        Home home = LoginTest.logInToHome();
        scan(home, "8991234500028");
        nextIntent();
        shadowOf(home).clickMenuItem(R.id.action_cart);
        Keranjang cart = next(Keranjang.class);
        until(() -> rows(list(cart)) == 3);
        click(cart, R.id.btnSubmit);
        final Spinner stockist = (Spinner) dialogWith(R.id.stockist).findViewById(R.id.stockist);
        until(() -> stockist.getCount() == 2);
        stockist.setSelection(1);
        until(() -> "2".equals(cart.getstockist));
        stockist.getRootView().findViewById(R.id.btnUpdate).performClick();
        KeranjangShipping shipping = next(KeranjangShipping.class);
        // The stored address fills alamat_pengirim once shipping has loaded.
        until(() -> "Jl. Merdeka 10".equals(text(shipping, R.id.alamat_pengirim)));

        // A typed address in Jawa Barat, sent from the Jakarta stockist: 1,15 kg at 15.000 per kg.
        type(shipping, R.id.name, "Rina");
        type(shipping, R.id.phone, "081300000009");
        type(shipping, R.id.address, "Jl. Suryakencana 1");
        type(shipping, R.id.postal_code, "16123");
        final Spinner kota = (Spinner) shipping.findViewById(R.id.kota);
        until(() -> kota.getCount() == 2);
        kota.setSelection(1);
        // checkgunakan switches to the typed address. Its first option costs 30000, which is
        // 15.000 per kg charged on 2 kg for the 1,15 kg parcel.
        click(shipping, R.id.checkgunakan);
        final Spinner ongkir = (Spinner) shipping.findViewById(R.id.ongkir);
        until(() -> ongkir.getCount() == 2 && "REG - 30000".equals(ongkir.getItemAtPosition(0)));
        until(() -> "Rp. 339.900".equals(text(shipping, R.id.total)));

        // The stored address in Jakarta: 9.000 per kg.
        click(shipping, R.id.checkalamat);
        // The same 2 kg at 9.000 per kg gives 18000. Index 1, which the invoice names YES, brings
        // the total to 345.900.
        until(() -> "REG - 18000".equals(ongkir.getItemAtPosition(0)));
        ongkir.setSelection(1);
        until(() -> "Rp. 345.900".equals(text(shipping, R.id.total)));

        click(shipping, R.id.btnSubmit);
        // Confirming creates invoice 15 as unpaid with the shown total, removes the member's cart
        // rows, stores status pending and returns to Home.
        answer(DialogInterface.BUTTON_POSITIVE);
        Home after = next(Home.class);
        JSONObject invoice = backend.find("invoices", "id", 15);
        assertEquals("unpaid", invoice.getString("status"));
        assertEquals(345900, invoice.getInt("total_netto"));
        assertEquals("YES", invoice.getJSONObject("transaction_shipping").getString("service"));
        assertEquals("Kota Jakarta Pusat", invoice.getJSONObject("transaction_shipping").getString("destination_city"));
        assertEquals(0, backend.where("carts", "member_id", 2).size());
        assertEquals("pending", app().getSharedPreferences("session", Context.MODE_PRIVATE).getString("status", null));

        // The emptied cart hides the badge and offers the shop.
        until(() -> after.findViewById(R.id.cart_badge).getVisibility() == View.GONE);
        shadowOf(after).clickMenuItem(R.id.action_cart);
        Keranjang empty = next(Keranjang.class);
        // An empty cart shows layoutEmpty, whose btnBelanja leads back to Mart.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layoutEmpty).getVisibility());
        click(empty, R.id.btnBelanja);
        assertEquals(Mart.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Signs in as member B and opens checkout for the seeded cart, sent from stockist 2. */
    private KeranjangShipping checkout() throws Exception {
        LoginTest.logInToHome();
        // The cart's Update writes stockist_id, as the cart test checks; setting it here lets
        // shipping start without going through the cart.
        app().getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("stockist_id", "2").commit();
        return (KeranjangShipping) start(new Intent(app(), KeranjangShipping.class));
    }

    @Test
    public void incompleteStoredAddressIsFlagged() throws Exception {
        // A null postal code in the member's stored shipping address makes that address
        // incomplete.
        backend.find("members", "number_id", "IN615220002").getJSONObject("shipping").put("postal_code", JSONObject.NULL);
        KeranjangShipping shipping = checkout();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Alamat pengiriman Anda belum lengkap".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The rest of the stored address is still shown, with the postal code field left empty.
        assertEquals("Jl. Merdeka 10", text(shipping, R.id.alamat_pengirim));
        assertEquals("", text(shipping, R.id.kode_pos));
    }

    @Test
    public void refusedOrFailedCheckoutIsTold() throws Exception {
        KeranjangShipping shipping = checkout();
        until(() -> "Jl. Merdeka 10".equals(text(shipping, R.id.alamat_pengirim)));
        click(shipping, R.id.checkalamat);
        final Spinner ongkir = (Spinner) shipping.findViewById(R.id.ongkir);
        until(() -> ongkir.getCount() == 2);
        // The cart was emptied meanwhile, e.g. from another phone.
        for (JSONObject row : backend.where("carts", "member_id", 2)) {
            backend.remove("carts", row);
        }
        click(shipping, R.id.btnSubmit);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The server refuses the emptied cart, and the screen reports it in a toast.
        until(() -> "Keranjang kosong".equals(ShadowToast.getTextOfLatestToast()));

        // A second submit with the backend stopped makes the request fail, and no activity may
        // start.
        backend.stop();
        click(shipping, R.id.btnSubmit);
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> "Gagal mengirim data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }
}
