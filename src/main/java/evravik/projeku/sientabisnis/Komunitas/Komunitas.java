/*
 * Lists health-party rows by giving ListScreen a layout, a title and one GET URL. Each data[] row
 * becomes a KomunitasModel for KomunitasAdapter.
 */
package evravik.projeku.sientabisnis.Komunitas;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.KomunitasAdapter;
import evravik.projeku.sientabisnis.Adapter.KomunitasModel;
import evravik.projeku.sientabisnis.ListScreen;
import evravik.projeku.sientabisnis.R;

/**
 * The caller's health parties. A tap on one stores its id and opens KomunitasEdit, which opens
 * this list again after a save.
 */
public class Komunitas extends ListScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Used in place of super.onCreate, because the ListScreen overload calls it. It must come
        // before View, because it creates the RecyclerView that View fills.
        onCreate(savedInstanceState, R.layout.chart_list_teman, "Komunitas");
        // The query is sent as written; the list shows every row the server returns in data[].
        View(A_Config.LINK + "health-party/index?per_page=10000000000");
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray hasilArray) throws JSONException {
        List<KomunitasModel> KomunitasModelList = new ArrayList<>();
        // Rows keep the server's order. Each row must carry id, program_name, day and
        // frequency_activity. One missing key throws, and ListScreen then shows no list at all.
        for (int it = 0; it < hasilArray.length(); it++) {
            JSONObject coun = hasilArray.getJSONObject(it);
            KomunitasModel KomunitasModelData = new KomunitasModel();
            KomunitasModelData.ID = coun.getString("id");
            KomunitasModelData.program_name = coun.getString("program_name");
            KomunitasModelData.day = coun.getString("day");
            KomunitasModelData.frequency_activity = coun.getString("frequency_activity");
            KomunitasModelList.add(KomunitasModelData);
        }
        return new KomunitasAdapter(this, KomunitasModelList);
    }
}
