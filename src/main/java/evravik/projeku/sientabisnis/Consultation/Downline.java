/*
 * Lists the caller's downlines by passing one URL to View, then building a DownlineAdapter in
 * adapter from the returned JSON array.
 */
package evravik.projeku.sientabisnis.Consultation;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.DownlineAdapter;
import evravik.projeku.sientabisnis.Adapter.DownlineModel;
import evravik.projeku.sientabisnis.ListScreen;
import evravik.projeku.sientabisnis.R;

/**
 * The caller's downlines. A tap on one stores its consumer_id and opens DownlineDetail.
 */
public class Downline extends ListScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.chart_list_teman, "Downline");
        // Asks for one very large page through per_page; nothing here asks for further pages.
        View(A_Config.LINK + "downline/index?per_page=10000000000");
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray hasilArray) throws JSONException {
        List<DownlineModel> DownlineModelList = new ArrayList<>();
        for (int it = 0; it < hasilArray.length(); it++) {
            JSONObject coun = hasilArray.getJSONObject(it);
            DownlineModel DownlineModelData = new DownlineModel();
            // consumer_id goes into ID, name into Nama and photo into imageView. A missing key
            // throws JSONException out of adapter, and the rows keep the array's order.
            DownlineModelData.ID = coun.getString("consumer_id");
            DownlineModelData.Nama = coun.getString("name");
            DownlineModelData.imageView = coun.getString("photo");
            DownlineModelList.add(DownlineModelData);
        }
        return new DownlineAdapter(this, DownlineModelList);
    }
}
