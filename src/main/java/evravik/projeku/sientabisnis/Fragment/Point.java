/*
 * Shows the signed-in user's profile and point balance, and links to three information screens.
 * onCreateView binds five TextViews and three clickable rows, then calls View() once; there is no
 * refresh, so the text is loaded only when the view is created. View() runs an AsyncTask that
 * shows a dialog and reads the session token on the main thread, fetches the profile URL in the
 * background, and fills the TextViews from the "data" object in onPostExecute.
 */
package evravik.projeku.sientabisnis.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.R;

public class Point extends Fragment {


    /**
     * Written only by onPostExecute; until a load succeeds they keep whatever text the layout
     * gives them.
     */
    TextView nama, point, member;
    TextView id_gambar, nama_gambar;

    String url = A_Config.LINK+"profile";

    /**
     * Takes no arguments, so the result is the same as using the public constructor.
     */
    public static Point newInstance() {
        Point fragment = new Point();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.point, container, false);

        nama = (TextView)view.findViewById(R.id.nama);
        point = (TextView)view.findViewById(R.id.point);
        member = (TextView)view.findViewById(R.id.member);
        id_gambar = (TextView)view.findViewById(R.id.id_gambar);
        nama_gambar = (TextView)view.findViewById(R.id.nama_gambar);

        LinearLayout line1 = (LinearLayout)view.findViewById(R.id.line1);
        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PointApa.class);
                startActivity(i);
                // Called after startActivity with zero for both animations, which turns off the
                // transition animation; the other two rows do the same.
                getActivity().overridePendingTransition(0, 0);
            }
        });

        LinearLayout line2 = (LinearLayout)view.findViewById(R.id.line2);
        line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PointApa2.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        LinearLayout line3 = (LinearLayout)view.findViewById(R.id.line3);
        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PointApa3.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }
        });



        // The only load for this fragment. Returning to it without recreating the view keeps the
        // values from the last load.
        View();

        return view;

    }

    private void View(){
        class ParsingDetox extends AsyncTask<Void,Void,String> {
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

                try {
                    String json = s.toString();
                    JSONObject jObj = new JSONObject(json);
                    // Each getString throws on a missing key, and setText calls already made are
                    // not undone. If join_date is absent, nama and point are updated while member,
                    // id_gambar and nama_gambar keep their old text.
                    nama.setText(jObj.getJSONObject("data").getString("name"));
                    // Appends a fixed suffix to the server's string without parsing it as a
                    // number, so a point value of 120 shows as "120 ETA Point".
                    point.setText(jObj.getJSONObject("data").getString("point") +" ETA Point");
                    member.setText("Member Sejak "+jObj.getJSONObject("data").getString("join_date"));
                    id_gambar.setText(jObj.getJSONObject("data").getString("number_id"));
                    // nama_gambar repeats the name already shown in nama.
                    nama_gambar.setText(jObj.getJSONObject("data").getString("name"));

                }catch (Exception e){
                    // Also reached when s is null or not JSON. The null check skips the toast if
                    // the fragment is no longer attached to an activity.
                    if (getActivity() != null) Toast.makeText(getActivity(), "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(Void... params) {

                A_ParsingRequest parsing = new A_ParsingRequest();
                // Runs off the main thread with the profile url field and the token read in
                // onPreExecute. The result goes to onPostExecute unchanged.
                String res = parsing.sendGetRequestParamCus(url,token);
                return res;
            }
        }

        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();

    }
}
