/*
 * Shows the user's completed invoices as a list, fetched from the server each time the view is
 * created or the user pulls to refresh. onCreateView wires the shop button and the refresh
 * listener, then calls View(), which starts an AsyncTask. On the main thread the task shows a
 * loading dialog and reads the session token; the GET request then runs in the background, and
 * onPostExecute parses the "data" array into StatusModel items for a new StatusAdapter. An empty
 * array shows the empty-state layout instead of the list. Each finished task overwrites the list,
 * adapter and view visibility held in the fragment's fields.
 */
package evravik.projeku.sientabisnis.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.StatusAdapter;
import evravik.projeku.sientabisnis.Adapter.StatusModel;
import evravik.projeku.sientabisnis.Mart.Mart;
import evravik.projeku.sientabisnis.R;

public class FragStatusCompleted extends Fragment {
    LinearLayout layoutEmpty;
    SwipeRefreshLayout swlayout;
    private RecyclerView recyclerView;
    private StatusAdapter adapter;
    private List<StatusModel> StatusModelList;

    /**
     * Built once when the fragment is constructed. The status=completed filter is the only
     * difference between this fragment's requests and FragStatusProgress's, which uses the same
     * layout and parsing.
     */
    String url = A_Config.LINK+"invoice/index?per_page=10000000000&status=completed";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_frag, container, false);
        Button btnBelanja = (Button) view.findViewById(R.id.btnBelanja);
        // Opens the Mart activity; this listener is set whether or not the list later turns out
        // empty.
        btnBelanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Mart.class);
                startActivity(i);
            }
        });

        swlayout = (SwipeRefreshLayout)view.findViewById(R.id.swlayout);
        layoutEmpty = (LinearLayout)view.findViewById(R.id.layoutEmpty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swlayout.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimaryDark);

        swlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                View();
                // This runs as soon as the task has been started, not when it finishes, so the
                // swipe spinner hides at once and the SpotsDialog is the only progress shown
                // during the request.
                swlayout.setRefreshing(false);
            }
        });

        // Initial load. The view fields above must already be assigned because onPostExecute
        // writes to them.
        View();
        return view;
    }

    /**
     * Every call starts a new task with its own dialog.
     */
    private void View(){
        class ParsingDetox extends AsyncTask<Void,Void,String> {
            /**
             * Created when View() builds the task object, so getActivity() is read at that moment
             * on the main thread.
             */
            final AlertDialog loading = new SpotsDialog(getActivity(),R.style.Custom);

            String token;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
                // Read here on the main thread, while the fragment is still attached.
                // If no token is stored, the literal "Not Available" is sent as the token.
                SharedPreferences prefs_token = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
                token = prefs_token.getString("token", "Not Available");
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                // A fresh list on every load, so results from an earlier load are never mixed in;
                // the adapter below is rebuilt around it.
                StatusModelList = new ArrayList<>();
                try {
                    // A null result or a non-JSON body throws here. The catch then leaves the
                    // views as they were and shows an error; the dialog is already dismissed.
                    String json = s.toString();
                    JSONObject mainobj = new JSONObject(json);

                    JSONArray hasilArray = mainobj.getJSONArray("data");
                    if(hasilArray.length()>0){
                        // Visibility changes before the loop runs. If an item then fails to parse,
                        // the list stays visible with the previous adapter (or with none on the
                        // first load), and only the toast appears.
                        layoutEmpty.setVisibility(View.GONE);
                        swlayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int it=0; it < hasilArray.length();it++){
                            JSONObject coun = hasilArray.getJSONObject(it);
                            StatusModel StatusModelData = new StatusModel();
                            // getString throws when a key is missing, so one bad item aborts the
                            // whole load. With three items where the second lacks total_netto,
                            // only the first is added, the catch shows the toast, and no new
                            // adapter is set.
                            StatusModelData.ID = coun.getString("id");
                            StatusModelData.NoOrder = coun.getString("code");
                            StatusModelData.Status = coun.getString("status");
                            StatusModelData.total_netto = coun.getString("total_netto");
                            StatusModelList.add(StatusModelData);
                        }
                        // A new adapter and layout manager are installed on every successful load
                        // instead of updating the old adapter.
                        adapter = new StatusAdapter(getActivity(), StatusModelList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else{
                        // swlayout is hidden along with the list, so pull-to-refresh cannot be
                        // reached from the empty state. Another load happens only when
                        // onCreateView runs again.
                        layoutEmpty.setVisibility(View.VISIBLE);
                        swlayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);

                    }
                }catch (Exception e){
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(Void... params) {

                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs on a worker thread, using the url field and the token captured in
                // onPreExecute. Its return value is passed unchanged to onPostExecute as s.
                String res = parsing.sendGetRequestParamCus(url,token);
                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        // Each call builds a new task, so quick successive refreshes can overlap, and whichever
        // onPostExecute runs last decides what is shown.
        tambah.execute();

    }
}
