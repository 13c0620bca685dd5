/*
 * Shows the stockist's completed CV request history as a list that can be refreshed by swiping.
 * onCreateView inflates the layout, wires the swipe gesture and calls View() once. Each call to
 * View() starts a new AsyncTask that reads the session token and stockist_id on the main thread
 * and POSTs them with status "completed" to the history endpoint in the background. It then parses
 * the response's data array into CVHistoryModel rows. A successful parse replaces the
 * RecyclerView's adapter and layout manager, while a failed one only shows a toast.
 */
package evravik.projeku.sientabisnis.CV;

import android.app.AlertDialog;
import android.content.SharedPreferences;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.CVHistoryAdapter;
import evravik.projeku.sientabisnis.Adapter.CVHistoryModel;
import evravik.projeku.sientabisnis.R;

public class CVHistoryFragDiterima extends Fragment {
    private List<CVHistoryModel> CVHistoryModelList;
    private CVHistoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Both history tabs use this endpoint, and only the status value sent in doInBackground tells
     * them apart. Just one page is fetched and no further pages are requested, so per_page caps
     * how many rows can appear.
     */
    String url = A_Config.LINK+"cv-request/history?per_page=10000000000";
    SwipeRefreshLayout swlayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cv_history_frag, container, false);

        swlayout = (SwipeRefreshLayout)view.findViewById(R.id.swlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);


        swlayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
        swlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                View();
                // The spinner stops at once because View() returns as soon as the task is started.
                // Progress is shown by the task's SpotsDialog instead, so the refresh gesture ends
                // before the new data arrives.
                swlayout.setRefreshing(false);
            }
        });

        // The first load runs on each view creation, so coming back to this fragment after its
        // view was destroyed fetches the list again.
        View();
        return view;
    }

    private void View() {

        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * Built when View() constructs the task, on the main thread, using the activity the
             * fragment is attached to at that moment.
             */
            final AlertDialog loading = new SpotsDialog(getActivity(), R.style.Custom);
            String token, stockist_id;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The session is read here on the main thread, while the fragment is attached;
                // doInBackground only uses these fields.
                SharedPreferences preferences = getActivity().getSharedPreferences("session", getActivity().MODE_PRIVATE);

                token = preferences.getString("token", "Not Available");
                stockist_id = preferences.getString("stockist_id", "Not Available");

                loading.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

               // The dialog is dismissed before parsing so it closes on both the success and the
               // failure path.
               loading.dismiss();

                // The field is replaced before parsing. If parsing fails, it holds an empty or
                // partial list, while the RecyclerView keeps its old adapter.
                CVHistoryModelList = new ArrayList<>();
                try {

                    // If the response is null or not the expected JSON, the catch below tells the
                    // user, and the RecyclerView keeps its previous adapter and rows.
                    String json = s.toString();
                    JSONObject obj = new JSONObject(json);
                    JSONArray hasilArray = obj.getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {
                        JSONObject coun = hasilArray.getJSONObject(it);
                        CVHistoryModel CVHistoryModelData = new CVHistoryModel();
                        CVHistoryModelData.cv_request_id = coun.getString("cv_request_id");
                        // A count such as "5" is stored as "5 CV", ready for display.
                        CVHistoryModelData.total_request_cv = coun.getString("total_request_cv")+" CV";
                        CVHistoryModelData.tgl = coun.getString("cv_request_date");

                        CVHistoryModelList.add(CVHistoryModelData);
                    }



                    // Every successful load builds a new adapter and layout manager rather than
                    // updating the existing adapter in place.
                    adapter = new CVHistoryAdapter(getActivity(), CVHistoryModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {

                HashMap<String, String> par  = new HashMap<>();
                par.put("stockist_id", stockist_id);
                // This fragment asks for the "completed" status, and the sibling fragment sends
                // "request" to the same URL.
                par.put("status", "completed");

                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs off the main thread. The token is passed to sendPostRequestCus apart from
                // the form fields, and whatever string comes back is handed to onPostExecute
                // unchanged.
                String res = parsing.sendPostRequestCus(url, par,token);

                return res;
            }
        }



        ParsingDetox tambah = new ParsingDetox();
        // Every refresh creates a new task even if an earlier one is still running. With execute()
        // on AsyncTask's default serial executor they run one after another, so the later response
        // is applied last.
        tambah.execute();

    }
}
