/*
 * Lists newly added prospects, loading them from the server when the view is created and again on
 * each swipe-to-refresh. View() starts a fresh background task for every load. The task captures
 * the session token on the main thread, performs the GET request in the background, and back on
 * the main thread parses the "data" array into ProspectNewModel rows tagged with Type "New". It
 * then attaches a newly built ProspectNewAdapter to the RecyclerView.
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

public class FragProspectNew extends Fragment{

    private RecyclerView recyclerView;
    private ProspectNewAdapter adapter;
    /**
     * Reassigned to an empty list at the start of each response, so the rows always reflect only
     * the latest load.
     */
    private List<ProspectNewModel> prospectNewModelList;

    /**
     * Fixed at construction; the refresh gesture repeats the identical request.
     */
    String url = A_Config.LINK+"proscpect/index?per_page=10000000000";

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
                // The spinner is cleared right after the task is started, not when data arrives;
                // the loading dialog stands in for it during the request.
                swLayout.setRefreshing(false);

            }

        });

        // Initial load for this view; it repeats whenever onCreateView runs again for a rebuilt
        // view.
        View();


        return view;

    }

    private void View() {

        // A new local task per call is required because an AsyncTask instance cannot be executed
        // twice.
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Shown before the request and dismissed as the first step once a result comes back,
             * so it closes even when parsing fails.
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

                    // A null response throws here, and a bad body or any row missing consumer_id,
                    // name or photo throws further on. In every such case the catch shows a
                    // message and the list keeps whatever adapter it already had.
                    String json = s.toString();
                    JSONObject jObjs = new JSONObject(json);
                    JSONArray hasilArray = jObjs.getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);

                        ProspectNewModel prospectNewModelData = new ProspectNewModel();

                        prospectNewModelData.consumer_id = coun.getString("consumer_id");
                        prospectNewModelData.Nama = coun.getString("name");
                        // Every row from this endpoint carries the same fixed Type value, which
                        // the adapter receives along with each model.
                        prospectNewModelData.Type = "New";
                        prospectNewModelData.imageView = coun.getString("photo");

                        prospectNewModelList.add(prospectNewModelData);
                    }
                    adapter = new ProspectNewAdapter(getActivity(), prospectNewModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    // Called on the adapter that was just attached, after all rows were added to
                    // its list.
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // The null check skips the message when the fragment is no longer attached to
                    // an activity by the time the result arrives.
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Uses the token read on the main thread in onPreExecute.
                String res = parsing.sendGetRequestParamCus(url, token);

                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }


}
