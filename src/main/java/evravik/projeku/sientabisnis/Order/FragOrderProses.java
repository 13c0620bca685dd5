/*
 * Fetches orders from the order/on-process endpoint and lists each one's name, invoice id, end
 * date and photo in a RecyclerView that can be refreshed by swiping. onCreateView inflates the
 * view, hooks the refresh gesture and triggers View(). View() runs a new AsyncTask each time. Its
 * onPreExecute shows a dialog and reads the token from the "session" preferences. Its
 * doInBackground performs the GET. Its onPostExecute turns the "data" array into OrderProsesModel
 * items and sets a freshly built OrderProsesAdapter. Each successful load replaces the list and
 * adapter outright.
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
import evravik.projeku.sientabisnis.Adapter.OrderProsesAdapter;
import evravik.projeku.sientabisnis.Adapter.OrderProsesModel;
import evravik.projeku.sientabisnis.R;

public class FragOrderProses extends Fragment {

    private OrderProsesAdapter adapter;
    /**
     * Rebuilt from scratch on each load rather than cleared, so the adapter from an earlier load
     * keeps the list it was given.
     */
    private List<OrderProsesModel> OrderProsesModelList;
    private RecyclerView recyclerView;
    /**
     * One request returns the full list; no later page is requested here.
     */
    String url = A_Config.LINK + "order/on-process?per_page=10000000000";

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
                // Called right after the task is started, so the spinner disappears immediately
                // and the dialog alone signals that loading is in progress.
                swLayout.setRefreshing(false);
            }
        });
        View();
        return view;
    }

    /**
     * A fresh task object is needed for each run, since an AsyncTask can execute only once.
     * Overlapping refreshes each fire a request, and the one that completes last sets what is
     * displayed.
     */
    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {

            /**
             * Bound to the activity at the moment View() runs. It is dismissed before the try
             * block, so it closes on success and on failure alike.
             */
            final AlertDialog loading =new SpotsDialog(getActivity(), R.style.Custom);

            String token;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
                // Read here on the main thread, while the fragment is still attached.
                SharedPreferences settings = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
                // With no stored token, the default text is passed to the request unchanged.
                token = settings.getString("token", "Not Available");
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Replaced before the loop. A parse error midway leaves this field with a partial
                // list, while the screen still shows the previous adapter.
                OrderProsesModelList = new ArrayList<>();
                try {
                    // A null result from the request throws here and falls into the catch, just as
                    // invalid JSON would.
                    String json = s.toString();

                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray hasilArray = jsonObject.getJSONArray("data");
                    for (int it = 0; it < hasilArray.length(); it++) {

                        // All five keys, including end_date, must be present on every element. One
                        // missing key throws and abandons the entire list.
                        JSONObject coun = hasilArray.getJSONObject(it);
                        OrderProsesModel OrderProsesModelData = new OrderProsesModel();
                        OrderProsesModelData.consumer_id = coun.getString("consumer_id");
                        OrderProsesModelData.Nama = coun.getString("name");
                        OrderProsesModelData.Invoice = coun.getString("invoice_id");
                        OrderProsesModelData.Waktu = coun.getString("end_date");
                        OrderProsesModelData.imageView = coun.getString("photo");
                        OrderProsesModelList.add(OrderProsesModelData);
                    }
                    // Only reached when the loop finished cleanly, so the visible list is always
                    // either the old one or a complete new one.
                    adapter = new OrderProsesAdapter(getActivity(), OrderProsesModelList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // One message covers every failure; it is skipped if the fragment is no longer
                    // attached.
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            protected String doInBackground(Void... params) {
                A_ParsingRequest parsing = new A_ParsingRequest();
                // Executes on a worker thread; its result, null included, goes straight to
                // onPostExecute.
                String res = parsing.sendGetRequestParamCus(url, token);
                return res;

            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();

    }
}
