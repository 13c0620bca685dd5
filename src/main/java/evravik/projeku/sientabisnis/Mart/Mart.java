/*
 * Lists products through ListScreen: one GET of product/index, with each data[] row mapped to a
 * MartModel for MartAdapter.
 */
package evravik.projeku.sientabisnis.Mart;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.MartAdapter;
import evravik.projeku.sientabisnis.Adapter.MartModel;
import evravik.projeku.sientabisnis.ListScreen;
import evravik.projeku.sientabisnis.R;

/**
 * The product list. A tap on a product opens MartProduk.
 */
public class Mart extends ListScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaces super.onCreate and must come before View, which needs the RecyclerView this
        // call creates.
        onCreate(savedInstanceState, R.layout.chart_list_teman, "Mart");
        View(A_Config.LINK + "product/index?per_page=10000000000");
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray hasilArray) throws JSONException {
        List<MartModel> MartModelList = new ArrayList<>();
        for (int it = 0; it < hasilArray.length(); it++) {
            // Every row needs id, name and image; one missing key throws, and no products are
            // shown. name is stored in Title and the image address in imageView.
            JSONObject coun = hasilArray.getJSONObject(it);
            MartModel MartModelData = new MartModel();
            MartModelData.ID = coun.getString("id");
            MartModelData.Title = coun.getString("name");
            MartModelData.imageView = coun.getString("image");
            MartModelList.add(MartModelData);
        }
        return new MartAdapter(this, MartModelList);
    }
}
