/*
 * Signs a member in and routes them onward. On start it checks for an app update, and if the
 * "session" preferences already hold a number_id it goes straight to Home. Pressing login
 * validates both fields, then Send posts the ID and password, and its reply fills the shared
 * token, referral and sponsor fields. A non-positive eula value makes the member accept an
 * agreement dialog, whose agree button runs EULA. Either way View then fetches the profile,
 * registers the chat user and saves the session. Each network step is an AsyncTask that reads
 * fields set by the step before it, so they must run in this order.
 */
package evravik.projeku.sientabisnis;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;
import com.maksim88.passwordedittext.PasswordEditText;
import com.qiscus.sdk.Qiscus;
import com.qiscus.sdk.data.model.QiscusAccount;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.HttpException;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;

public class Login extends AppCompatActivity{

    private static final long delay = 1000L;
    EditText username;
    PasswordEditText password;
    /**
     * Shared state between the steps: checkusername and checkPass fill getusername and
     * getpassword, which Send's background request reads. Send's reply fills getToken,
     * getrefferal_id and getsponsor_id, which EULA and View read.
     */
    String getusername, getpassword,getToken,getrefferal_id,getsponsor_id;
    /**
     * getAlamat receives the profile's shipping value in View, where the text "null" picks the
     * address-registration branch.
     */
    String getAlamat="",getkota="",getprovinsi="";
    /**
     * Each endpoint address is built once per instance by appending a path to A_Config.LINK. Send
     * posts to url, EULA requests url_eula and View requests url_profile.
     */
    String url = A_Config.LINK+"loginMember";
    String url_eula = A_Config.LINK+"profile/eula";
    String url_profile = A_Config.LINK+"profile";
    LinearLayout LayoutLogin;
    /**
     * Shake animation, loaded in onCreate and played on LayoutLogin whenever a login attempt fails
     * field validation.
     */
    Animation shake;

    /**
     * Two-press exit state: the first back press only sets this flag, and a later press while it
     * is true opens the exit confirmation.
     */
    private boolean mRecentlyBackPressed = false;
    private Handler mExitHandler = new Handler();
    /**
     * Clears the back-press flag when run. The exit dialog's negative button removes any pending
     * post of it and replaces it with a fresh instance.
     */
    private Runnable mExitRunnable = new Runnable() {
        public void run() {

            mRecentlyBackPressed = false;
        }
    };

    /**
     * Runs the update check, then the session shortcut, then wires the fields and buttons.
     * finish() does not end this method, so when the shortcut fires the listeners below are still
     * attached to an activity that is closing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The update check reports through this listener, and a dialog is built only when
        // isUpdateAvailable is true. A failed or negative check leaves the login screen as it is,
        // apart from a debug log.
        AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        if (isUpdateAvailable) {
                            new AppUpdater(Login.this)
                                    .setTitleOnUpdateAvailable("Aplikasi terbaru telah tersedia")
                                    .setContentOnUpdateAvailable("Silahkan perikasa update terbaru dari aplikasi ini")
                                    .setButtonUpdate("Update Sekarang?")

                                    .setButtonUpdateClickListener(new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialogInterface, int i) {
                                                  final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                  // The market scheme opens the store app directly. If
                                                  // no installed app handles it, startActivity throws
                                                  // ActivityNotFoundException and the same listing is
                                                  // opened as a web page instead.
                                                  try {
                                                      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                  } catch (ActivityNotFoundException anfe) {
                                                      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                  }
                                              }
                                          })
                                    .setButtonDismiss(null)
                                    .setButtonDoNotShowAgain(null)
                                    .setIcon(R.drawable.logo_sieta)
                                    .showAppUpdated(true)
                                    .start();
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {
                        // Failures are only logged, so the login screen carries on as if no update
                        // existed.
                        Log.d("AppUpdater Error", "Something went wrong");
                    }
                });
        appUpdaterUtils.start();
        // Within this class number_id is written only on View's Home branch, so its presence marks
        // a login that reached Home. The default "Not Available" stands for no session.
        SharedPreferences query = this.getSharedPreferences("session",MODE_PRIVATE);
        String id = query.getString("number_id","Not Available");
        if (!id.equals("Not Available")){
            Intent i = new Intent(this,Home.class);
            startActivity(i);
            finish();
        }
        LayoutLogin=(LinearLayout)findViewById(R.id.LayoutLogin);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        username = (EditText)findViewById(R.id.username);
        // Each field re-runs its own check on every edit, so a field is flagged again as soon as
        // it becomes empty or holds only spaces.
        username.addTextChangedListener(new text(username));

        password = (PasswordEditText)findViewById(R.id.password);
        password.addTextChangedListener(new text(password));

        TextView regis = (TextView)findViewById(R.id.regis);
        regis.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0){
                Intent i = new Intent(Login.this,Register1.class);
                startActivity(i);
                // Passing 0 for both animations makes the screen switch with no transition.
                overridePendingTransition(0,0);
            }
        });

        TextView lupa = (TextView)findViewById(R.id.lupa);
        lupa.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0){
                Intent i = new Intent(Login.this,ForgotPassword.class);
                startActivity(i);
                overridePendingTransition(0,0);
            }
        });

        Button btnLogin = (Button)findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // && short-circuits: with an empty ID, checkPass is not called, so only the ID
                // error shows and getpassword keeps whatever value it had before.
                if (checkusername()&&checkPass() ) {
                    Send();
                } else {

                    // Any validation failure shakes the whole form instead of sending a request.
                    LayoutLogin.startAnimation(shake);
                }
            }
        });
    }
    /**
     * Copies the trimmed ID into getusername as a side effect, which Send relies on. It returns
     * false and sets a field error when nothing but spaces was typed, e.g. "  " trims to "" and
     * fails.
     */
    private boolean checkusername() {
        boolean ret = true;
        getusername = username.getText().toString().trim();
        if (getusername.isEmpty()) {
            username.setError("ID Number tidak boleh kosong");
            ret = false;
        }
        return ret;
    }
    /**
     * Same pattern for the password: the trimmed value goes to getpassword, so a password with
     * leading or trailing spaces is sent without them.
     */
    private boolean checkPass() {
        boolean ret = true;
        getpassword = password.getText().toString().trim();
        if (getpassword.isEmpty()) {
            password.setError("Password tidak boleh kosong");
            ret = false;
        }
        return ret;
    }

    //login disni
    public void Send(){
        // Posts the credentials in doInBackground and handles the reply on the main thread. A new
        // instance of this local class is created and executed on each call, so each login press
        // starts its own task.
        class ParsingNegara extends AsyncTask<Void, Void, String>{
            /**
             * Spinner dialog shown for the whole request and dismissed before the reply is
             * examined.
             */
            final AlertDialog progressDialog = new SpotsDialog(Login.this,R.style.Custom);
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // A reply of exactly "400" is taken as an unknown member and stops here, before
                // any parsing.
                if (result.equals("400")) {
                    Toast.makeText(Login.this, "Member doesn't exist", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    String json = result.toString();
                    JSONObject jObj = new JSONObject(json);
                    // Every read uses the "data" object. A missing key or a non-numeric eula
                    // throws JSONException and falls to the catch below, and the fields after the
                    // failing key are not updated.
                    int eula = jObj.getJSONObject("data").getInt("eula");
                    getToken = jObj.getJSONObject("data").getString("token");
                    getrefferal_id = jObj.getJSONObject("data").getString("refferal_id");
                    getsponsor_id = jObj.getJSONObject("data").getString("sponsor_id");
                    // A positive eula value runs the profile step at once, while zero or less
                    // shows the agreement dialog first. Example: eula 1 goes straight to View,
                    // eula 0 shows the dialog.
                    if (eula>0){
                        View();
                    }else{
                        LayoutInflater layoutInflater = LayoutInflater.from(Login.this);
                        View promptView = layoutInflater.inflate(R.layout.popup_eula, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);
                        alertDialogBuilder.setView(promptView);

                        // Html.fromHtml turns the b and br tags into bold spans and line breaks.
                        // The \n characters count as ordinary whitespace in HTML and do not start
                        // new lines.
                        Spanned tit = Html.fromHtml("<b>End User License Agreement (EULA)</b> <br><br>By downloading and or installing this application means you understand and agree to all Users\u2019Agreement on PT Lintang Sarana Digital\u2019s software.<br><br><b>Foreword</b><br><br>1.1\tThis agreement are users\u2019 license agreement between you as end user and us from PT Lintang Sarana Digital as the copyrights\u2019 owner of this application<br><br>1.2\tThis application are digital tools that covering all buying and selling activities and customer care for PT Harmoni Niaga Nusantara\u2019s products. All products and marketing plans are PT Harmoni Niaga Nusantara\u2019s rights and responsibilities.<br><br>1.3\tAll applicants are required to obligue all rules that are set by PT Harmoni Niaga Nusantara<br><br><b>License</b><br><br>2.1\tYou are free to use this application for your business and to develop your networking corresponding to the license you bought whether for member/distributor or member/stockiest as per rules that we set on each application at the time you buy the license<br><br>2.2\tWe tend to make a high quality software, but there is no warranty about the quality of this application, therefor you have to free us from any lawsuit as a result of this application\u2019s usage<br><br>2.3\tCracking, patching, keygening and reverse engineering are never be allowed on this application<br><br>2.4\tOur application that has been reversed engineering or illegal serial key is not allowed to be used. All property rights are belong to us, then you have to ask us for the serial key (activation code)<br><br>2.5\tDefining to public about all our application weakness(es), whether it can be reversed engineering etc are forbidden\nIf you agree with these conditions, you may continue to use this application. If not then you have to delete it immediately from your cellphone or your media storage.\nNote : this the rules about breaching property rights according to Property Rights Law (2002) chapter 72 verse 2 :\n\u201cwhoever person by all means broadcasting, showcasing, distributing, or selling to the public any Creations or goods of Property Rights\u2019Breach as mention in verse (1) can be sentenced to jail at maximum of 5(five) years and/or fine maximum of Rp. 500.000.000,00 (five hundred million rupiahs)\u201d\nAlso attached the rules according to Law number 11 (2008) about Internet and Electronic Transaction:\n<br><br>Chapter 30<br><br>(1) Every person that by all means and no right or against the law accessing Computer and/or Electronics System of others <br><br>(2) Every person that by all means and no right or against the law accessing Computer and/or Electronics System of others to gather Electronic Information and/or Electronic Documents<br><br>(3) Every person that by all means and no right or against the law accessing Computer and/or Electronics System with any kind of breaching, breakthrough, overcome or breaking the security system<br><br>Chapter 46<br><br>(1) Every person who has filled all aspects as mention in verse 30 verse (1) can be sentenced to jail for maximum of 6 (six) years and/or fine at maximum of Rp.600.000.000,00 (six hundred million Rupiahs)<br><br>(2) Ever y person who has filled all aspects as mention in verse 30 verse (2) can be sentenced to jail for maximum of 7 (seven) years and/or fine at maximum of Rp.700.000.000,00 (seven hundred million Rupiahs)<br><br>(3) Ever y person who has filled all aspects as mention in verse 30 verse (3) can be sentenced to jail for maximum of 8 (eight) years and/or fine at maximum of Rp.800.000.000,00 (eight hundred million Rupiahs)<br><br>Bahasa<br><br>Dengan mendownload dan atau menginstal program aplikasi ini berarti anda mengerti dan setuju terhadap semua perjanjian penggunaan software produk PT Lintang Sarana Digital\nPendahuluan\n<br><br>1.1. Perjanjian ini adalah perjanjian lisensi penggunaan software antara anda sebagai pengguna akhir dan kami dari PT Lintang Sarana Digital sebagai pemilik hak cipta program aplikasi ini.<br><br>1.2. Bahwa program aplikasi ini merupakan digital tools yang mewadahi aktivitas penjualan dan pembelian serta customer care untuk produk dari PT Harmoni Niaga Nusantara. Adapun mengenai produk dan marketing plan merupakan hak dan tanggung jawab sepenuhnya dari PT Harmoni Niaga Nusantara.<br><br>1.3. Setiap pengguna aplikasi ini wajib mengikuti aturan yang ditetapkan oleh PT Harmoni Niaga Nusantara<br><br>Lisensi<br><br>2.1. Anda bebas menggunakan program aplikasi ini untuk bisnis dan pengembangan jaringan anda sesuai izin penggunaan yang telah anda beli, apakah untuk member/distributor atau member/stockist sesuai ketentuan yang kami terapkan di masing-masing program pada waktu anda membeli lisensi.<br><br>2.2. Kami berusaha menyajikan software yang bermutu tinggi, namun kami tidak bisa memberikan garansi terhadap mutu software kami, untuk itu anda harus membebaskan pihak kami dari segala macam tuntutan dari semua akibat dari penggunaan program aplikasi ini.<br><br>2.3. Dilarang melakukan cracking, patching, keygening, serta reverse enginering yang lainnya.<br><br>2.4. Dilarang menggunakan program kami yang telah di reverse engineering atau serial key secara ilegal. Hak cipta ada pada kami, untuk mendapatkan serial key (kode aktivasi) harus pada kami.<br><br>2.5. Dilarang memaparkan kepada khalayak umum terhadap semua kelemahan program kami, apakah bisa direverse engineering dan lain sebagainya.\nJika anda menyetujui ketentuan ini, anda bisa melanjutkan menggunakan program aplikasi ini, jika tidak setuju anda harus segera menghapusnya secara total  dari telepon genggam atau dari media penyimpan anda.\n\nCatatan: Berikut ini kami lampirkan ketentuan pidana pelanggaran hak cipta sesuai UU Hak Cipta.\nKutipan UU Hak Cipta tahun 2002 Pasal 72 Ayat 2:\n\u201cBarangsiapa dengan sengaja menyiarkan, memamerkan, mengedarkan, atau menjual kepada umum suatu Ciptaan atau barang hasil pelanggaran Hak Cipta atau Hak Terkait sebagaimana dimaksud pada ayat (1) dipidana dengan pidana penjara paling lama 5 (lima) tahun dan/atau denda paling banyak Rp 500.000.000,00 (lima ratus juta rupiah).\u201d\nJuga dilampirkan ketentuan pidana pelanggaran sesuai UU no.11 tahun 2008 mengenai  Internet dan Transaksi Elektronik:\n<br><br>Pasal 30<br><br>(1) Setiap Orang dengan sengaja dan tanpa hak atau melawan hukum mengakses Komputer dan/atau Sistem Elektronik milik Orang lain dengan cara apa pun.<br><br>(2) Setiap Orang dengan sengaja dan tanpa hak atau melawan hukum mengakses Komputer dan/atau Sistem Elektronik dengan cara apa pun dengan tujuan untuk memperoleh Informasi Elektronik dan/atau Dokumen Elektronik.<br><br>(3) Setiap Orang dengan sengaja dan tanpa hak atau melawan hukum mengakses Komputer dan/atau Sistem Elektronik dengan cara apa pun dengan melanggar, menerobos, melampaui, atau menjebol sistem pengamanan.<br><br>Pasal 46<br><br>(1) Setiap Orang yang memenuhi unsur sebagaimana dimaksud dalam Pasal 30 ayat (1) dipidana dengan pidana penjara paling lama 6 (enam) tahun dan/atau denda paling banyak Rp600.000.000,00 (enam ratus juta rupiah).<br><br>(2) Setiap Orang yang memenuhi unsur sebagaimana dimaksud dalam Pasal 30 ayat (2) dipidana dengan pidana penjara paling lama 7 (tujuh) tahun dan/atau denda paling banyak Rp700.000.000,00 (tujuh ratus juta rupiah).<br><br>(3) Setiap Orang yang memenuhi unsur sebagaimana dimaksud dalam Pasal 30 ayat (3) dipidana dengan pidana penjara paling lama 8 (delapan) tahun dan/atau denda paling banyak Rp800.000.000,00 (delapan ratus juta rupiah).");
                        TextView title = (TextView)promptView.findViewById(R.id.title);
                        title.setText(tit);
                        // The dialog is created before the buttons get listeners so both handlers
                        // can refer to it. The inflated layout supplies its own buttons instead of
                        // builder buttons.
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        Button btnTidak = (Button)promptView.findViewById(R.id.btnTidak);
                        btnTidak.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining only closes the dialog: the token stays in the fields,
                                // but nothing is saved and no further request runs.
                                alertDialog.dismiss();
                            }
                        });
                        Button btnSetuju = (Button)promptView.findViewById(R.id.btnSetuju);
                        btnSetuju.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Agreeing starts the EULA request, which leads on to View once
                                // its reply parses.
                                EULA();
                            }
                        });
                        alertDialog.show();
                    }
                }catch (Exception e){
                    Toast.makeText(Login.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(Void... params) {
                // The values come from the last validation pass, sent under the keys number_id and
                // password.
                HashMap<String,String> par2 = new HashMap<>();
                par2.put("number_id",getusername);
                par2.put("password",getpassword);

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPostRequest(url,par2);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }
    /**
     * Requests url_eula with the token from Send, then continues to View. Its reply is only
     * checked for being valid JSON; no field in it is read.
     */
    public void EULA(){
        class ParsingNegara extends AsyncTask<Void, Void, String>{
            final AlertDialog progressDialog = new SpotsDialog(Login.this,R.style.Custom);
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                try {
                    String json = result.toString();
                    JSONObject jObj = new JSONObject(json);
                    // View is reached only if the reply parsed, so a non-JSON answer shows the
                    // toast and stops the login.
                    View();
                }catch (Exception e){
                    Toast.makeText(Login.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Sends the token taken from Send's reply. Without a prior successful Send,
                // getToken is still null here.
                String res = parsing.sendGetRequestParamCus(url_eula, getToken);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }
    /**
     * Loads the profile with the token and registers the chat account. It then picks the next
     * screen from the shipping address and saves session values before leaving.
     */
    private void View(){
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(Login.this, R.style.Custom);
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                loading.dismiss();
                try {
                    String json = result.toString();
                    JSONObject jObj = new JSONObject(json);
                    // The profile email serves as both the chat user ID and the display name.
                    String email = jObj.getJSONObject("data").getString("email");
//With Username:
                    Qiscus.setUser(email, "YOUR_QISCUS_USER_KEY")
                            .withUsername(email)
                            .save(new Qiscus.SetUserListener() {
                                // The code after save does not wait for this listener: the
                                // shipping check and navigation below run right after save is
                                // called, whatever its outcome.
                                @Override public void onSuccess(QiscusAccount qiscusAccount) {
                                }

                                @Override public void onError(Throwable throwable) {
                                    if (throwable instanceof HttpException) { //Error response from Qiscus server
                                        HttpException e = (HttpException) throwable;
                                        try {
                                            String errorMessage = e.response().errorBody().string();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    } else if (throwable instanceof IOException) { //Error from connection
                                    }
                                }
                            });
                    // getString turns a JSON null into the text "null", so that text marks a
                    // member with no shipping address yet.
                    getAlamat = jObj.getJSONObject("data").getString("shipping");
                    if (getAlamat.equals("null")){
                        // Without an address, the token and ids are saved but number_id is not.
                        // onCreate's session shortcut therefore stays off until a later login
                        // reaches the Home branch.
                        SharedPreferences preferences = getSharedPreferences("session",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("token",getToken);
                        editor.putString("sponsor_id",getsponsor_id);
                        editor.putString("refferal_id",getrefferal_id);
                        // commit writes synchronously, so the values are stored before the next
                        // activity starts.
                        editor.commit();
                        Intent i = new Intent(Login.this,RegisAlamat.class);
                        startActivity(i);
                        finish();
                        Login.this.overridePendingTransition(0, 0);
                    }else{
                        SharedPreferences preferences = getSharedPreferences("session",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Storing number_id here is what lets onCreate skip the login screen on
                        // the next launch.
                        editor.putString("number_id",getusername);
                        editor.putString("token",getToken);
                        editor.putString("sponsor_id",getsponsor_id);
                        editor.putString("refferal_id",getrefferal_id);
                        editor.commit();
                        Intent i = new Intent(Login.this, Home.class);
                        startActivity(i);
                        finish();
                        Login.this.overridePendingTransition(0, 0);
                    }
                }catch (Exception e){
                    Toast.makeText(Login.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendGetRequestParamCus(url_profile,getToken);
                return res;
            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }
    /**
     * The first press only arms mRecentlyBackPressed, and a press while it is set shows a yes/no
     * dialog. The default back action is never called, so back never closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        if (mRecentlyBackPressed) {

            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
            alertDialog.setMessage("Apakah anda yakin keluar dari aplikasi ini ?");
            alertDialog.setPositiveButton("Ya",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // finishAffinity closes this activity and every activity below it in
                            // the same task that shares its affinity.
                            ActivityCompat.finishAffinity(Login.this);

                        }
                    });

            alertDialog.setNegativeButton("Tidak",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining disarms the flag, cancels any pending reset and swaps in a
                            // new handler and runnable, so the next back press starts the
                            // two-press cycle again.
                            dialog.cancel();
                            mExitHandler.removeCallbacks(mExitRunnable);
                            mExitHandler = null;
                            mRecentlyBackPressed = false;
                            mExitHandler = new Handler();
                            mExitRunnable = new Runnable() {
                                public void run() {

                                    mRecentlyBackPressed = false;
                                }
                            };
                        }
                    });

            alertDialog.show();
        } else {
            // Arms the flag without calling the default back handling, so the screen stays open.
            mRecentlyBackPressed = true;
        }
    }
    /**
     * TextWatcher bound to one field; afterTextChanged picks the check to re-run from that field's
     * view ID.
     */
    private class text implements TextWatcher {

        private View view;

        private text(View view) {

            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Only the username and password IDs have cases; a watcher on any other view does
            // nothing.
            switch (view.getId()){

                case R.id.username:
                    checkusername();
                    break;
                case R.id.password:
                    checkPass();
                    break;
            }
        }
    }
}
