/*
 * Lists pending prospects in a swipe-refreshable RecyclerView, loaded from a third prospect
 * endpoint. Each call to View(), at view creation or on refresh, runs a new background task. The
 * task reads the stored session token, requests the list in the background, and maps each "data"
 * entry to a ProspectPendingModel holding only id, name and photo. It finishes by binding a new
 * ProspectPendingAdapter. Unlike the other two prospect lists, no Type value is set on the rows.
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
import evravik.projeku.sientabisnis.Adapter.ProspectPendingAdapter;
import evravik.projeku.sientabisnis.Adapter.ProspectPendingModel;
import evravik.projeku.sientabisnis.R;

public class FragProspectPending extends Fragment{

    private RecyclerView recyclerView;
    private ProspectPendingAdapter adapter;
    /**
     * Starts empty on every response and is filled only from that response, never appended to.
     */
    private List<ProspectPendingModel> prospectPendingModelList;

    /**
     * Assembled from the base link once per fragment instance; all loads reuse it.
     */
    String url = A_Config.LINK+"proscpect/index-lbs?per_page=10000000000";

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
                // View() returns as soon as the task is queued, so the refresh indicator stops at
                // once and the SpotsDialog shows progress instead.
                swLayout.setRefreshing(false);

            }

        });

        // Kicks off the first load whenever the view is (re)created.
        View();


        return view;

    }

    private void View() {

        // A separate local task object is made for each load because an AsyncTask may run only
        // once.
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Tied to the activity at task creation, opened in onPreExecute and dismissed before
             * parsing starts, so a parsing error does not leave it showing.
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
                prospectPendingModelList = new ArrayList<>();
                try {

                    // If the request yields null, toString throws. Invalid JSON, no "data" array,
                    // or a row without consumer_id, name or photo also throws. Any of these aborts
                    // the whole list: the catch shows a message and the previous adapter stays
                    // attached.
                    String json = s.toString();
                    JSONObject jObjs = new JSONObject(json);
                    JSONArray hasilArray = jObjs.getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);

                        ProspectPendingModel prospectPendingModelData = new ProspectPendingModel();

                        prospectPendingModelData.consumer_id = coun.getString("consumer_id");
                        prospectPendingModelData.Nama = coun.getString("name");
                        prospectPendingModelData.imageView = coun.getString("photo");

                        prospectPendingModelList.add(prospectPendingModelData);
                    }
                    // Rather than reusing the existing adapter, a new adapter is created from the
                    // freshly built list on every successful load.
                    adapter = new ProspectPendingAdapter(getActivity(), prospectPendingModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // When the fragment has been detached before the result arrives, getActivity()
                    // is null and the message is skipped.
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs in the background with the token fetched earlier on the main thread.
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }


}
