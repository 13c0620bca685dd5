/*
 * Requests the order/progress endpoint and shows each order's invoice id, invoice number and
 * status in a RecyclerView with swipe-to-refresh. onCreateView sets up the layout and refresh
 * listener and calls View() once. View() starts a single-use AsyncTask. It reads the session token
 * on the main thread behind a loading dialog, sends the GET in the background, and then builds
 * OrderStatusModel rows from the "data" array. It shows those rows through a new
 * OrderStatusAdapter. A reload discards the previous list and adapter.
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
import evravik.projeku.sientabisnis.Adapter.OrderStatusAdapter;
import evravik.projeku.sientabisnis.Adapter.OrderStatusModel;
import evravik.projeku.sientabisnis.R;

public class FragOrderStatus extends Fragment {

    private OrderStatusAdapter adapter;
    /**
     * Assigned a new list on every load; earlier rows are never merged in.
     */
    private List<OrderStatusModel> OrderStatusModelList;
    private RecyclerView recyclerView;
    /**
     * Fetched in one call; this class never asks for a second page.
     */
    String url = A_Config.LINK + "order/progress?per_page=10000000000";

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
                // Runs immediately after the task starts, so the swipe indicator stops at once and
                // the dialog covers the actual wait.
                swLayout.setRefreshing(false);
            }
        });

        View();
        return view;
    }

    /**
     * Makes a new task each time, as an AsyncTask can run only once. Overlapping calls each send a
     * request, and the last to finish decides the shown list.
     */
    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Created on the main thread together with the task. It is dismissed at the top of
             * onPostExecute whatever the response held.
             */
            final AlertDialog loading =new SpotsDialog(getActivity(), R.style.Custom);

            String token;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
                // Read here on the main thread, while the fragment is still attached.
                SharedPreferences settings = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
                // A missing token is not treated as an error; the default string is sent instead.
                token = settings.getString("token", "Not Available");
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Reset ahead of parsing, so an exception leaves this field partly filled while
                // the RecyclerView still shows its former adapter.
                OrderStatusModelList = new ArrayList<>();
                try {
                    // If the request returned null, this throws and is handled like any other
                    // parse failure.
                    String json = s.toString();

                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray hasilArray = jsonObject.getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {

                        // Unlike the other order lists, rows here carry no name or photo. Only
                        // invoice_id, invoice_no and status are required, and a missing one still
                        // aborts the whole list.
                        JSONObject coun = hasilArray.getJSONObject(it);
                        OrderStatusModel OrderStatusModelData = new OrderStatusModel();
                        OrderStatusModelData.NoOrder = coun.getString("invoice_id");
                        OrderStatusModelData.invoice_no = coun.getString("invoice_no");
                        OrderStatusModelData.Status = coun.getString("status");
                        OrderStatusModelList.add(OrderStatusModelData);
                    }
                    // Set only after all rows parsed, so the screen never shows a half-built list.
                    adapter = new OrderStatusAdapter(getActivity(), OrderStatusModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any failure produces this toast, guarded so that nothing is shown once the
                    // fragment has detached.
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs on a background thread using the url and the token captured in
                // onPreExecute.
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;

            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();

    }
}
