/*
 * Shows a static license agreement as formatted HTML, under a toolbar whose menu carries a cart
 * badge. onCreate reads the stored cart quantity into a field. The framework later calls
 * onCreateOptionsMenu, which finds the badge view and has setupBadge draw that stored count.
 * Toolbar and menu clicks all go through onOptionsItemSelected. It either closes this screen or
 * opens the cart or chat screen and then closes this one.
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
 * As an AppCompatActivity it needs an AppCompat theme and a manifest entry, or the calls below
 * fail when it starts.
 */
public class PrivacyPolice extends AppCompatActivity {

    /**
     * Cart quantity read once in onCreate and never refreshed here, so the badge keeps showing the
     * value from when this screen was created.
     */
    int mCartItemCount;
    /**
     * Badge text view inside the cart item's action view. It stays null until onCreateOptionsMenu
     * assigns it, which is why setupBadge checks for null first.
     */
    TextView textCartItemCount;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the toolbar and title views looked up below, otherwise
        // findViewById returns null and the casts and calls that follow fail.
        setContentView(R.layout.point_apa);

        // Portrait is fixed, so the screen is not rebuilt on rotation and onCreate is not run
        // again for a turn of the device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The "session" file and the "total_qty" key must match what the cart screens write.
        SharedPreferences cart = getSharedPreferences("session", MODE_PRIVATE);
        // A missing key yields 0, and setupBadge then hides the badge instead of showing a zero.
        mCartItemCount = cart.getInt("total_qty", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what makes getSupportActionBar
        // non-null on the next two lines and routes menu inflation to this toolbar.
        setSupportActionBar(toolbar);
        // The up arrow reports its clicks as android.R.id.home, which onOptionsItemSelected
        // handles by finishing this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView title = (TextView) findViewById(R.id.title);
        // In HTML parsing a raw newline counts as whitespace, so the embedded newline characters
        // collapse into spaces and only the br tags start new lines. Bold tags become styled spans
        // in the returned text.
        Spanned tit = Html.fromHtml("<b>End User License Agreement (EULA)</b> <br><br>By downloading and or installing this application means you understand and agree to all Users’Agreement on Acme Apps Co’s software.<br><br><b>Foreword</b><br><br>1.1\tThis agreement are users’ license agreement between you as end user and us from Acme Apps Co as the copyrights’ owner of this application<br><br>1.2\tThis application are digital tools that covering all buying and selling activities and customer care for Globex Trading Co’s products. All products and marketing plans are Globex Trading Co’s rights and responsibilities.<br><br>1.3\tAll applicants are required to obligue all rules that are set by Globex Trading Co<br><br><b>License</b><br><br>2.1\tYou are free to use this application for your business and to develop your networking corresponding to the license you bought whether for member/distributor or member/stockiest as per rules that we set on each application at the time you buy the license<br><br>2.2\tWe tend to make a high quality software, but there is no warranty about the quality of this application, therefor you have to free us from any lawsuit as a result of this application’s usage<br><br>2.3\tCracking, patching, keygening and reverse engineering are never be allowed on this application<br><br>2.4\tOur application that has been reversed engineering or illegal serial key is not allowed to be used. All property rights are belong to us, then you have to ask us for the serial key (activation code)<br><br>2.5\tDefining to public about all our application weakness(es), whether it can be reversed engineering etc are forbidden\nIf you agree with these conditions, you may continue to use this application. If not then you have to delete it immediately from your cellphone or your media storage.\nNote : this the rules about breaching property rights according to Property Rights Law (2002) chapter 72 verse 2 :\n“whoever person by all means broadcasting, showcasing, distributing, or selling to the public any Creations or goods of Property Rights’Breach as mention in verse (1) can be sentenced to jail at maximum of 5(five) years and/or fine maximum of Rp. 500.000.000,00 (five hundred million rupiahs)”\nAlso attached the rules according to Law number 11 (2008) about Internet and Electronic Transaction:\n<br><br>Chapter 30<br><br>(1)\tEvery person that by all means and no right or against the law accessing Computer and/or Electronics System of others <br><br>(2)\tEvery person that by all means and no right or against the law accessing Computer and/or Electronics System of others to gather Electronic Information and/or Electronic Documents<br><br>(3)\tEvery person that by all means and no right or against the law accessing Computer and/or Electronics System with any kind of breaching, breakthrough, overcome or breaking the security system<br><br>Chapter 46<br><br>(1)\tEvery person who has filled all aspects as mention in verse 30 verse (1) can be sentenced to jail for maximum of 6 (six) years and/or fine at maximum of Rp.600.000.000,00 (six hundred million Rupiahs)<br><br>(2)\tEver y person who has filled all aspects as mention in verse 30 verse (2) can be sentenced to jail for maximum of 7 (seven) years and/or fine at maximum of Rp.700.000.000,00 (seven hundred million Rupiahs)<br><br>(3)\tEver y person who has filled all aspects as mention in verse 30 verse (3) can be sentenced to jail for maximum of 8 (eight) years and/or fine at maximum of Rp.800.000.000,00 (eight hundred million Rupiahs)<br><br>Bahasa<br><br>Dengan mendownload dan atau menginstal program aplikasi ini berarti anda mengerti dan setuju terhadap semua perjanjian penggunaan software produk Acme Apps Co\nPendahuluan\n<br><br>1.1. Perjanjian ini adalah perjanjian lisensi penggunaan software antara anda sebagai pengguna akhir dan kami dari Acme Apps Co sebagai pemilik hak cipta program aplikasi ini.<br><br>1.2. Bahwa program aplikasi ini merupakan digital tools yang mewadahi aktivitas penjualan dan pembelian serta customer care untuk produk dari Globex Trading Co. Adapun mengenai produk dan marketing plan merupakan hak dan tanggung jawab sepenuhnya dari Globex Trading Co.<br><br>1.3. Setiap pengguna aplikasi ini wajib mengikuti aturan yang ditetapkan oleh Globex Trading Co<br><br>Lisensi<br><br>2.1. Anda bebas menggunakan program aplikasi ini untuk bisnis dan pengembangan jaringan anda sesuai izin penggunaan yang telah anda beli, apakah untuk member/distributor atau member/stockist sesuai ketentuan yang kami terapkan di masing-masing program pada waktu anda membeli lisensi.<br><br>2.2. Kami berusaha menyajikan software yang bermutu tinggi, namun kami tidak bisa memberikan garansi terhadap mutu software kami, untuk itu anda harus membebaskan pihak kami dari segala macam tuntutan dari semua akibat dari penggunaan program aplikasi ini.<br><br>2.3. Dilarang melakukan cracking, patching, keygening, serta reverse enginering yang lainnya.<br><br>2.4. Dilarang menggunakan program kami yang telah di reverse engineering atau serial key secara ilegal. Hak cipta ada pada kami, untuk mendapatkan serial key (kode aktivasi) harus pada kami.<br><br>2.5. Dilarang memaparkan kepada khalayak umum terhadap semua kelemahan program kami, apakah bisa direverse engineering dan lain sebagainya.\nJika anda menyetujui ketentuan ini, anda bisa melanjutkan menggunakan program aplikasi ini, jika tidak setuju anda harus segera menghapusnya secara total  dari telepon genggam atau dari media penyimpan anda.\n\nCatatan: Berikut ini kami lampirkan ketentuan pidana pelanggaran hak cipta sesuai UU Hak Cipta.\nKutipan UU Hak Cipta tahun 2002 Pasal 72 Ayat 2:\n“Barangsiapa dengan sengaja menyiarkan, memamerkan, mengedarkan, atau menjual kepada umum suatu Ciptaan atau barang hasil pelanggaran Hak Cipta atau Hak Terkait sebagaimana dimaksud pada ayat (1) dipidana dengan pidana penjara paling lama 5 (lima) tahun dan/atau denda paling banyak Rp 500.000.000,00 (lima ratus juta rupiah).”\nJuga dilampirkan ketentuan pidana pelanggaran sesuai UU no.11 tahun 2008 mengenai  Internet dan Transaksi Elektronik:\n<br><br>Pasal 30<br><br>(1)\tSetiap Orang dengan sengaja dan tanpa hak atau melawan hukum mengakses Komputer dan/atau Sistem Elektronik milik Orang lain dengan cara apa pun.<br><br>(2)\tSetiap Orang dengan sengaja dan tanpa hak atau melawan hukum mengakses Komputer dan/atau Sistem Elektronik dengan cara apa pun dengan tujuan untuk memperoleh Informasi Elektronik dan/atau Dokumen Elektronik.<br><br>(3)\tSetiap Orang dengan sengaja dan tanpa hak atau melawan hukum mengakses Komputer dan/atau Sistem Elektronik dengan cara apa pun dengan melanggar, menerobos, melampaui, atau menjebol sistem pengamanan.<br><br>Pasal 46<br><br>(1)\tSetiap Orang yang memenuhi unsur sebagaimana dimaksud dalam Pasal 30 ayat (1) dipidana dengan pidana penjara paling lama 6 (enam) tahun dan/atau denda paling banyak Rp600.000.000,00 (enam ratus juta rupiah).<br><br>(2)\tSetiap Orang yang memenuhi unsur sebagaimana dimaksud dalam Pasal 30 ayat (2) dipidana dengan pidana penjara paling lama 7 (tujuh) tahun dan/atau denda paling banyak Rp700.000.000,00 (tujuh ratus juta rupiah).<br><br>(3)\tSetiap Orang yang memenuhi unsur sebagaimana dimaksud dalam Pasal 30 ayat (3) dipidana dengan pidana penjara paling lama 8 (delapan) tahun dan/atau denda paling banyak Rp800.000.000,00 (delapan ratus juta rupiah).");
        // Setting a Spanned keeps the bold styling that a plain string would lose.
        title.setText(tit);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The inflated menu must define an action_cart item with an action view, because the next
        // lines use it without checking for null.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);

        // A custom action view handles its own touches, so a tap on it does not reach
        // onOptionsItemSelected without the listener added below.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        // Runs after textCartItemCount is assigned, so the badge reflects the count read in
        // onCreate as soon as the menu appears.
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cart item on, so a tap on the custom view follows the same
                // action_cart branch as a normal menu selection.
                onOptionsItemSelected(menuItem);
            }
        });

        // Returning true is what makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up arrow: close this screen with no exit animation.
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            // Zero animation resources turn off the close animation that the system would
            // otherwise play.
            overridePendingTransition(0,0);
        } else if (id == R.id.action_cart) {
            // Cart and chat open their screen and finish this one, so pressing back from there
            // does not come back to the agreement.
            Intent i = new Intent(PrivacyPolice.this, Keranjang.class);
            startActivity(i);
            finish();
            overridePendingTransition(0,0);
        }else if (id == R.id.action_chat) {
            Intent i = new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0,0);
        } else {
            // Any other id goes to the superclass, whose return value says whether it was handled.
            return super.onOptionsItemSelected(item);
        }

        // True tells the framework that one of the three branches above consumed the click.
        return true;
    }

    private void setupBadge() {

        // Null when the menu has not been created yet or the action view has no cart_badge view,
        // in which case nothing is changed.
        if (textCartItemCount != null) {
            // A zero count hides the badge completely, and GONE also releases its layout space.
            // The visibility check avoids setting a value it already has.
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // The count shown is capped at 99 to fit the badge: 7 shows as 7, 150 shows as 99.
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
