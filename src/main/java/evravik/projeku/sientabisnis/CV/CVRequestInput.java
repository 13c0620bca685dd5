/*
 * Wipes the locally stored amounts, fetches the stockist's stock list through View, and turns each
 * stock item into a row in adapter. Send never reads the rows; it rebuilds the request from the
 * session, the two text fields and whatever RealmHelper holds, so the local store is the only link
 * between typing and submitting. Only a successful submit wipes the store again, so a failed one
 * keeps the amounts for another try.
 */
package evravik.projeku.sientabisnis.CV;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.CVRequestInputDaftarAdapter;
import evravik.projeku.sientabisnis.Adapter.CVRequestInputDaftarModel;
import evravik.projeku.sientabisnis.ListScreen;
import evravik.projeku.sientabisnis.R;
import evravik.projeku.sientabisnis.RealmDatabase.RealmHelper;

/**
 * Adds a line to the open CV request of the stockist saved in the session: a member ID, the CV
 * allocation and an amount per stock item. The amounts typed in the list are kept by RealmHelper;
 * submit sends them and goes back to CVRequest.
 */
public class CVRequestInput extends ListScreen {
    EditText member_id, peruntukan_cv;
    /**
     * POST target for the whole request; the stock list uses a different URL, built in onCreate.
     */
    String url_send = A_Config.LINK + "cv-request";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.cv_request_input, "Request CV");
        member_id = (EditText) findViewById(R.id.member_id);
        peruntukan_cv = (EditText) findViewById(R.id.peruntukan_cv);

        // Amounts left from an earlier visit that was not submitted start over.
        Clear();
        // With no stockist_id saved, the text "Not Available" is placed in the query as is.
        String stockist_id = getSharedPreferences("session", MODE_PRIVATE).getString("stockist_id", "Not Available");
        View(A_Config.LINK + "cv-request/stock?stockist_id=" + stockist_id);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send();
            }
        });
    }

    /**
     * Deletes every line AmbilDataCV returns, with one deleteCV call per ID.
     */
    private void Clear() {
        RealmHelper realmHelper = new RealmHelper(this);
        for (CVRequestInputDaftarModel line : realmHelper.AmbilDataCV()) {
            realmHelper.deleteCV(line.ID);
        }
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray hasilArray) throws JSONException {
        List<CVRequestInputDaftarModel> CVRequestInputDaftarModelList = new ArrayList<>();
        for (int it = 0; it < hasilArray.length(); it++) {
            JSONObject coun = hasilArray.getJSONObject(it);
            CVRequestInputDaftarModel CVRequestInputDaftarModelData = new CVRequestInputDaftarModel();
            // id is read as an int, so a missing or non-numeric id throws JSONException out of
            // adapter, while qty and cv stay as text for display.
            CVRequestInputDaftarModelData.ID = coun.getInt("id");
            CVRequestInputDaftarModelData.name = coun.getString("name");
            CVRequestInputDaftarModelData.qty = coun.getString("qty");
            CVRequestInputDaftarModelData.cv = coun.getString("cv");
            CVRequestInputDaftarModelList.add(CVRequestInputDaftarModelData);
        }
        return new CVRequestInputDaftarAdapter(this, CVRequestInputDaftarModelList);
    }

    private void Send() {
        final HashMap<String, String> par = new HashMap<>();
        SharedPreferences preferences = getSharedPreferences("session", MODE_PRIVATE);
        par.put("stockist_id", preferences.getString("stockist_id", "Not Available"));
        // Both fields are trimmed but not checked, so an empty field is sent as an empty value.
        par.put("member_id", member_id.getText().toString().trim());
        par.put("peruntukan_cv", peruntukan_cv.getText().toString().trim());
        List<CVRequestInputDaftarModel> lines = new RealmHelper(this).AmbilDataCV();
        // Lines are indexed in list order: IDs 7 and 9 with amounts 3 and 1 give items[0][id]=7,
        // items[0][qty]=3, items[1][id]=9 and items[1][qty]=1. With no lines, no items keys are
        // sent.
        for (int i = 0; i < lines.size(); i++) {
            par.put("items[" + i + "][id]", String.valueOf(lines.get(i).ID));
            par.put("items[" + i + "][qty]", String.valueOf(lines.get(i).jml));
        }

        class ParsingNegara extends AsyncTask<Void, Void, String> {
            final AlertDialog loading = new SpotsDialog(CVRequestInput.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(s);
                    if (jObj.getString("status").trim().equals("success")) {
                        Clear();
                        // CVRequest loads its lines only when it starts, so the one below this
                        // screen is replaced by a new one.
                        Intent i = new Intent(CVRequestInput.this, CVRequest.class);
                        // CLEAR_TOP removes this screen and any others above an existing
                        // CVRequest, so Back from the new CVRequest does not come here.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        // Only a JSON reply whose status is not success shows the server's
                        // message; a reply that is not JSON fails to parse and shows nothing.
                        Toast.makeText(CVRequestInput.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                // par is filled on the main thread before the task starts and is only read here.
                return new A_ParsingRequest().sendPostRequestCus(url_send, par, token);
            }
        }
        new ParsingNegara().execute();
    }
}
