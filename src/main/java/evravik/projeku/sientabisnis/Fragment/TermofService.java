/*
 * Shows a fixed terms-of-service text under the shared toolbar, which has a cart badge and cart
 * and chat shortcuts. onCreate reads the cart count from the "session" preferences, sets up the
 * toolbar and renders an inline HTML string into a single TextView; nothing is fetched or saved.
 * onCreateOptionsMenu then inflates the cart menu and calls setupBadge, which relies on the count
 * read in onCreate. onOptionsItemSelected handles back, cart and chat, and finishes this screen
 * whenever it leaves for another.
 */
package evravik.projeku.sientabisnis.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

/**
 * Holds only the cart count and its badge view. All other content is built once in onCreate.
 */
public class TermofService extends AppCompatActivity {
    /**
     * Read once in onCreate, so the badge does not update while this screen is open, even if the
     * stored count changes.
     */
    int mCartItemCount;
    /**
     * Stays null until the menu is inflated, and setupBadge checks for that.
     */
    TextView textCartItemCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_apa);
        // Locked to portrait so that rotating does not recreate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /*Ambil Variable dari session*/
        SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, which keeps the badge hidden.
        mCartItemCount  = session.getInt("total_qty",0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow is turned on here, and its tap arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView title = findViewById(R.id.title);
        // The HTML holds the terms in English and then an Indonesian version, each under a bold
        // heading. <br> tags make the line breaks and each numbered clause is separated by an
        // empty line. The whole text goes into one TextView.
        Spanned tit= Html.fromHtml("<b>Term of Service</b> <br>" +
                "<br>" +
                "1.\tMember agree to oblige to application usage contract on minimum of twelve (12) months or depend on contract period," +
                " as per services started. At the end of contract period, member will be opted to extend the contract for twelve (12) with sign on period of fourteen (14) days after the end of previous period.<br>" +
                "<br>" +
                "2.\tAccount activation will be done at least twenty four (24) hours after the payment fee is received by SIETA.<br>" +
                "<br>" +
                "3.\tAccount will be non active at twenty four (24) hours after the due dates of the previous contract.<br>" +
                "<br>" +
                "4.\tMember first payment fee to SIETA is IDR.1.599.000 per year or IDR.1.999.000 per 2 years<br>" +
                "<br>" +
                "5.\tSIETA application upgrades will be available free on Play Store or App Store in time of contract.<br>" +
                "<br>" +
                "6.\tMember are obliged to complete all data needed and a valid email address. Member responsible to provide valid email address that can be contacted. We use these emails to register deeplink URL. SIETA are not responsible to error or invalid data information. Failure to provide valid contact information will result in termination of your account. All notices regarding due dates, account information, and bills will be sent via email and or notification in the app. SIETA does not service billing or notification by mail or fax.<br>" +
                "<br>" +
                "7.\tSIETA reserves the right to request additional information such as credit card scans, legal identity of Members (KTP, SIM, passport, etc.) for large transactions or are classified as risky.<br>" +
                "<br>" +
                "8.\tSIETA reserves the right to delete data Members who have been delinquent for thirty (30) days, unless there is a notification about the planned arrears first.<br>" +
                "<br>" +
                "9.\tViolations of Terms of Services may, in consideration of SIETA, result in the dismissal and cancellation of a unilateral Member account without any refund.<br<br>" +
                "10.\tSIETA reserves the right to change the price and service features provided by SIETA at any time. Price changes do not require SIETA to compensate in any form to Member.<br<br>" +
                "11.\tRefute allegations or demand backlinks associated with SIETA accounts may, in consideration of SIETA, result in the dismissal and cancellation of a unilateral Member account without any refund.<br>" +
                "<br>" +
                "12.\tSIETA reserves the right to cancel, delete, suspend, or restrict access to the account at any time with or without notice.<br>" +
                "<br>" +
                "13.\tAttack on SIETA staff through any media or form will result in suspend or termination of your service.<br>" +
                "<br>" +
                "<br>" +
                "<br>" +
                "<b>Syarat dan ketentuan aplikasi SIETA</b><br>" +
                "<br>" +
                "1.\tMember setuju untuk terikat kontrak penggunaan aplikasi minimum dua belas (12) bulan atau tergantung pada panjang kontrak, terhitung setelah dimulainya layanan. Pada akhir jangka kontrak, kontrak akan diberikan opsi untuk memperpanjang untuk periode dua belas (12) bulan dengan masa tenggang pembayaran fee maksimal 14 (empat belas) hari setelah berakhir periode sebelumnya.<br>" +
                "<br>" +
                "2.\tAktivasi account dilakukan selambat-lambatnya 24(dua puluh empat) jam setelah pembayaran fee diterima oleh SIETA.<br>" +
                "<br>" +
                "3.\tAccount di nonaktifkan dalam 24(dua puluh empat) jam setelah jangka kontrak berakhir.<br>" +
                "<br>" +
                "4.\tBesar pembayaran pertama fee Member kepada SIETA adalah Rp.1.599.000 per tahun atau Rp.1.999.000 per 2 tahun<br>" +
                "<br>" +
                "5.\tUpgrade aplikasi SIETA dapat dilakukan melalui Play Store ataupun App Store secara gratis dalam masa kontrak.<br>" +
                "<br>" +
                "6.\tMember diwajibkan untuk melengkapi data-data yang dibutuhkan dan alamat email yang valid dan dapat dihubungi. Adalah tanggung jawab Member sendiri dalam menyediakan alamat email yang valid dan dapat dihubungi. Kami menggunakan alamat email tersebut untuk kebutuhan pendaftaran deeplink URL. SIETA tidak bertanggung jawab atas kesalahan atau ketidak absahan informasi. Gagal memberikan informasi kontak yang absah akan mengakibatkan ditutupnya account Anda. Semua pemberitahuan mengenai tanggal jatuh tempo, informasi account hosting dan domain, dan tagihan akan dikirim melalui email dan atau notifikasi di aplikasi. SIETA tidak melayani pengiriman tagihan atau pemberitahuan melalui surat atau faks.<br>" +
                "<br>" +
                "7.\tSIETA berhak meminta informasi tambahan seperti scan kartu kredit, identitas legal Member (KTP, SIM, passport, dan lain-lain) untuk transaksi besar atau tergolong beresiko.<br>" +
                "<br>" +
                "8.\tSIETA berhak menghapus data-data Member yang telah menunggak selama tiga puluh (30) hari, kecuali ada pemberitahuan mengenai rencana penunggakan terlebih dahulu.<br>" +
                "<br>" +
                "9.\tPelanggaran terhadap Syarat dan Ketentuan (Terms of Service) SIETA dapat, dengan pertimbangan dari SIETA, mengakibatkan penghapusan dan pembatalan account Member sepihak tanpa pengembalian uang apa pun.<br>" +
                "<br>" +
                "10.\tSIETA berhak untuk mengubah harga dan fitur layanan yang disediakan oleh SIETA kapan saja. Perubahan harga tidak mewajibkan SIETA untuk memberikan kompensasi dalam bentuk apa pun kepada Member.<br>" +
                "<br>" +
                "11.\tMembantah tuduhan atau menuntut balik yang terkait dengan account SIETA dapat, dengan pertimbangan dari SIETA, mengakibatkan penghapusan dan pembatalan account Member sepihak tanpa pengembalian uang apa pun.<br>" +
                "<br>" +
                "12.\tSIETA berhak untuk membatalkan, menghapus, mensuspend, atau membatasi akses ke account setiap saat dengan atau tanpa pemberitahuan.<br>" +
                "<br>" +
                "13.\tPenyerangan terhadap staf SIETA melalui media atau bentuk apapaun akan mengakibatkan suspend atau penghentian layanan Anda.");
        // The Spanned result keeps the bold headings and line breaks when it is set on the view,
        // which is the title view from the point_apa layout.
        title.setText(tit);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates the shared cart menu, which gives this screen the same toolbar actions as the
        // others.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        // The cart item's custom view holds the badge TextView. Its clicks are forwarded to
        // onOptionsItemSelected so that it behaves like a normal menu tap.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        // Called here rather than in onCreate because the badge view exists only after inflation.
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // Kode ini untuk mengecek id menunya, dan memberikan aksi sesuai yang dipilih
        boolean retur;
        int id = item.getItemId();
        // Up finishes this screen with any shared-element transition and returns to the previous
        // screen, with no exit animation.
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0, 0);
            retur =true;
        } else if (id == R.id.action_cart) {
            Intent i = new Intent(TermofService.this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
            retur =true;
        } else if (id == R.id.action_chat) {
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
            retur =true;
        }
        else{
            // Any other item goes to the default handling.
            retur = super.onOptionsItemSelected(item);
        }
        return retur;
    }

    /**
     * A count of 0 hides the badge. Any other value is shown capped at 99, so a stored count of
     * 120 displays "99". Visibility is set only when it differs from the current state, so
     * repeated calls change nothing.
     */
    private void setupBadge() {
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
