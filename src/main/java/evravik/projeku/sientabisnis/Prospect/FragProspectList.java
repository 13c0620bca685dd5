/*
 * Shows a scrollable list of prospects fetched from the server with one GET request per load.
 * onCreateView inflates the layout, wires the swipe-to-refresh gesture and starts the first load.
 * Every load, first or refresh, goes through View(), which runs a new background task. The task
 * reads the session token on the main thread, sends the request off it, then turns each entry of
 * the JSON "data" array into a ProspectNewModel and installs a fresh adapter. Every row gets the
 * fixed Type value "Change".
 */
package evravik.projeku.sientabisnis.Prospect;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.ProspectNewAdapter;
import evravik.projeku.sientabisnis.Adapter.ProspectNewModel;
import evravik.projeku.sientabisnis.R;

public class FragProspectList extends Fragment{

    private RecyclerView recyclerView;
    private ProspectNewAdapter adapter;
    /**
     * Replaced by a new list on every response, so repeated refreshes never pile rows from earlier
     * loads onto each other.
     */
    private List<ProspectNewModel> prospectNewModelList;

    /**
     * Built once when the fragment instance is created, so every load and refresh sends exactly
     * the same URL.
     */
    String url = A_Config.LINK+"proscpect?per_page=10000000000";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prospect_new, container, false);


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final SwipeRefreshLayout swLayout = (SwipeRefreshLayout) view.findViewById(R.id.swlayout);
        swLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
        swLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                View();
                // View() only starts the task and returns at once, so the swipe spinner clears
                // immediately while the SpotsDialog covers the actual load.
                swLayout.setRefreshing(false);

            }

        });

        // The first load runs each time the view is created, including when the fragment's view is
        // rebuilt after being destroyed.
        View();


        return view;

    }

    private void View() {

        // Declared locally and instantiated on every call because an AsyncTask instance can be
        // executed only once; a second execute on the same instance throws.
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Built against the activity when the task is constructed, shown in onPreExecute and
             * dismissed first thing in onPostExecute, whether parsing then succeeds or fails.
             */
            final AlertDialog loading = new SpotsDialog(getActivity(),R.style.Custom);

            String token;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Read on the main thread while the fragment is attached; "Not Available" when no
                // token is stored.
                token = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE).getString("token", "Not Available");
                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                prospectNewModelList = new ArrayList<>();
                try {

                    // A null response makes toString throw. Malformed JSON, a missing "data"
                    // array, or any row lacking consumer_id, name or photo also throws. All of
                    // these land in the catch, so one bad row drops the whole result and the
                    // RecyclerView keeps its previous adapter.
                    String json = s.toString();
                    JSONObject jObjs = new JSONObject(json);
                    JSONArray hasilArray = jObjs.getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);

                        ProspectNewModel prospectNewModelData = new ProspectNewModel();

                        prospectNewModelData.consumer_id = coun.getString("consumer_id");
                        prospectNewModelData.Nama = coun.getString("name");
                        prospectNewModelData.Type = "Change";
                        prospectNewModelData.imageView = coun.getString("photo");

                        prospectNewModelList.add(prospectNewModelData);
                    }
                    // Each successful load sets a brand-new adapter and layout manager instead of
                    // updating the existing adapter.
                    adapter = new ProspectNewAdapter(getActivity(), prospectNewModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {
                    // getActivity() returns null once the fragment is detached, so no message is
                    // shown if the response arrives after that.
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs off the main thread using the token captured in onPreExecute, so nothing
                // here reads fragment state.
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }


}
