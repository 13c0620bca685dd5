package evravik.projeku.sientabisnis.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.Result;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Home;
import evravik.projeku.sientabisnis.R;

/**
 * Camera scanner that posts each scanned code to the cart and returns to Home once the server
 * reports success; otherwise it tells why and scans on.
 */
public class Barcode extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    int mCartItemCount;
    String getproduk;
    String url_beli = A_Config.LINK + "carts";


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        SharedPreferences preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
        // Read at creation so a successful scan can add to it and write it back.
        mCartItemCount = preferences.getInt("total_qty", 0);

        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(final Result rawResult) {

        // The raw scanned text is sent unchanged as product_code.
        getproduk = rawResult.getText();
        Send();
    }

    public void Send(){

        // Parsing data ke server dengan menggunakan AsyncTask
        class ParsingNegara  extends AsyncTask<Void,Void,String> {
            final AlertDialog progressDialog = new SpotsDialog(Barcode.this,R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();

                // A null response, invalid JSON or any status other than "success" is told to the
                // user, and the scanner screen stays open and takes the next scan again (the
                // scanner stops handling results after handing one over until it is resumed).
                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    String result = jObj.getString("status");
                    if (result.trim().equals("success")) {
                        Toast.makeText(Barcode.this, "Produk berhasil ditambahkan ke keranjang", Toast.LENGTH_LONG).show();
                        // The stored badge count goes up by one per successful scan, matching the
                        // qty "1" posted. It is not re-read from the server response.
                        mCartItemCount = mCartItemCount + 1;
                        SharedPreferences preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("total_qty", mCartItemCount);
                        editor.commit();

                        // finish() removes the scanner, so going back from Home does not return to
                        // it.
                        Intent i = new Intent(Barcode.this, Home.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(Barcode.this, "" + jObj.getString("message"), Toast.LENGTH_LONG).show();
                        mScannerView.resumeCameraPreview(Barcode.this);
                    }
                } catch (Exception e) {
                    Toast.makeText(Barcode.this, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                    mScannerView.resumeCameraPreview(Barcode.this);
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                SharedPreferences preferences = getSharedPreferences("session", Activity.MODE_PRIVATE);
                // If no token is stored, the literal "Not Available" is passed on as the token.
                String token = preferences.getString("token", "Not Available");
                //parameter post
                HashMap<String, String> par2 = new HashMap<>();
                par2.put("product_code", getproduk);
                par2.put("qty", "1");

                //mengambil fungsi sendPostRequestCus dari object parsing
                String res = parsing.sendPostRequestCus(url_beli, par2, token);
                return res;
            }
        }

        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }
}
