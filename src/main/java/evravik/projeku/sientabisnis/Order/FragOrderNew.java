/*
 * Loads the order list from the order/index endpoint and shows it in a RecyclerView with
 * pull-to-refresh. onCreateView inflates the layout, wires the swipe listener and starts the first
 * load through View(). View() builds a one-shot AsyncTask in three steps. On the main thread it
 * shows a dialog and reads the session token. In the background it sends a GET with that token.
 * Back on the main thread it parses the "data" array into OrderModel rows and installs a new
 * OrderAdapter. Each load replaces the list field and the adapter rather than adding to them.
 */
package evravik.projeku.sientabisnis.Order;

import android.app.AlertDialog;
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
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.OrderAdapter;
import evravik.projeku.sientabisnis.Adapter.OrderModel;
import evravik.projeku.sientabisnis.R;

public class FragOrderNew extends Fragment {

    /**
     * Replaced by a new instance on every successful load, so a refresh never appends to earlier
     * rows.
     */
    private OrderAdapter adapter;
    private List<OrderModel> OrderModelList;
    private RecyclerView recyclerView;
    /**
     * The whole list comes back from this single request; nothing in this class fetches further
     * pages.
     */
    String url = A_Config.LINK+"order/index?per_page=10000000000";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prospect_new, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        final SwipeRefreshLayout swLayout=(SwipeRefreshLayout)view.findViewById(R.id.swlayout);
        swLayout.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimaryDark);
        swLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                View();
                // The swipe spinner is cleared as soon as the task has been started, not when the
                // data arrives; the loading dialog is what stays up for the length of the request.
                swLayout.setRefreshing(false);
            }
        });

        View();
        return view;
    }

    /**
     * Creates and starts a new task on each call, because an AsyncTask instance can be executed
     * only once. Two quick calls start two requests, and whichever finishes last decides the list
     * on screen.
     */
    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Created on the main thread when View() builds the task. It is dismissed first thing
             * in onPostExecute, so it closes whether parsing succeeds or fails.
             */
            final AlertDialog loading =new SpotsDialog(getActivity(), R.style.Custom);

            String token;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
                // Read here on the main thread, while the fragment is still attached.
                SharedPreferences settings = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
                // If no token is stored, the literal default string is sent in its place.
                token = settings.getString("token", "Not Available");
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Reset before parsing, so a failure partway through leaves this field with only
                // the rows read so far, while the RecyclerView keeps its previous adapter.
                OrderModelList = new ArrayList<>();
                try {
                    // A null response throws here and ends in the catch below, the same as
                    // malformed JSON.
                    String json = s.toString();

                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray hasilArray = jsonObject.getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {

                        // Each element must hold all five keys; getString throws on a missing one,
                        // which drops the whole list and not just that row.
                        JSONObject coun = hasilArray.getJSONObject(it);
                        OrderModel OrderModelData = new OrderModel();
                        OrderModelData.ID = coun.getString("consumer_id");
                        OrderModelData.Nama = coun.getString("name");
                        OrderModelData.Invoice = coun.getString("invoice_id");
                        OrderModelData.invoice_no = coun.getString("invoice_no");
                        OrderModelData.imageView = coun.getString("photo");
                        OrderModelList.add(OrderModelData);
                    }
                    // Attached only after every row has parsed, which is why one bad row leaves
                    // the old contents visible.
                    adapter = new OrderAdapter(getActivity(), OrderModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Network and parsing failures both end in this one toast; the null check
                    // skips it if the fragment has detached by then.
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs off the main thread with only the url and the token captured in
                // onPreExecute as inputs.
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;

            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();

    }
}
