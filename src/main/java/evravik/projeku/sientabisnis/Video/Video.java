/*
 * Shows a two-column grid of shared videos from the server, filtered by a category picked in a
 * spinner, with a cart badge and links to the cart and chat screens in the toolbar. On create,
 * ListSearch fetches the categories in the background with the session token and fills the
 * spinner. Each selection writes the request address into the shared url field and calls View,
 * which fetches and parses the videos and sets a new VideoAdapter on the grid. View must run only
 * after a selection has set url. The cart count is read once in onCreate and shown by setupBadge
 * when the menu is built.
 */
package evravik.projeku.sientabisnis.Video;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import evravik.projeku.sientabisnis.Adapter.A_Config;
import evravik.projeku.sientabisnis.Adapter.A_ParsingRequest;
import evravik.projeku.sientabisnis.Adapter.VideoAdapter;
import evravik.projeku.sientabisnis.Adapter.VideoModel;
import evravik.projeku.sientabisnis.Chat.ChatList;
import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class Video extends AppCompatActivity {
    Spinner kategori;
    String url;
    String getkategori;
    /**
     * Read only once in onCreate, so the badge does not follow later changes to the stored
     * quantity while this screen stays open.
     */
    int mCartItemCount;
    String url_kategori=A_Config.LINK+"category-product/indexAll?type=share";
    TextView textCartItemCount;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private List<VideoModel> VideoModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Loaded before the menu is built, so setupBadge already has the count when
        // onCreateOptionsMenu calls it.
        mCartItemCount = getSharedPreferences("session", MODE_PRIVATE).getInt("total_qty", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.kategori = (Spinner) findViewById(R.id.kategori);
        // recyclerView is assigned on the next line, after this call. The task's callbacks run on
        // the main thread only after onCreate returns, so View finds it set.
        ListSearch();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Fetches the category list off the main thread, then fills the spinner and wires its
     * selection handler, which drives every later video load.
     */
    public void ListSearch() {
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    // A null response makes this call throw. The catch below then shows the
                    // message and leaves the spinner empty.
                    String json = result.toString();
                    JSONObject hasil = new JSONObject(json);
                    JSONArray hasilArray = hasil.getJSONArray("data");

                    // First entry is the "all videos" option with id 0, followed by the server categories
                    final String[] datakategori = new String[hasilArray.length() + 1];
                    final int[] id_kategori = new int[hasilArray.length() + 1];
                    // x trails it by one. With three categories, both arrays hold four slots: pass
                    // 0 writes the fixed entry, and passes 1 to 3 copy JSON entries 0 to 2 into
                    // slots 1 to 3.
                    for (int it = 0, x = 0; it <= hasilArray.length(); it++) {
                        if (it > 0) {
                            JSONObject coun = hasilArray.getJSONObject(x);
                            datakategori[x + 1] = coun.getString("category");
                            id_kategori[x + 1] = coun.getInt("id");
                            x++;
                        } else {
                            datakategori[0] = "Semua Video";
                            id_kategori[0] = 0;
                        }
                    }

                    ArrayAdapter adapter = new ArrayAdapter(Video.this, android.R.layout.simple_spinner_item, datakategori);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // A spinner normally reports its first selection once it is laid out, so the
                    // unfiltered list loads with no user action.
                    Video.this.kategori.setAdapter(adapter);

                    Video.this.kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Spinner position i lines up with id_kategori[i] because both arrays
                            // were filled in the same loop.
                            getkategori = String.valueOf(id_kategori[i]);
                            // Only the fixed first entry has id 0. Picking it drops the
                            // category_id filter, so videos from every category are requested.
                            if (id_kategori[i] > 0) {
                                url = A_Config.LINK + "video/share?per_page=10000000000&category_id=" + getkategori;
                                View();
                            } else {
                                url = A_Config.LINK + "video/share?per_page=10000000000";
                                View();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                } catch (Exception ex) {
                    Toast.makeText(Video.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // If no token is saved, the fallback text is sent in its place and the request
                // still goes out.
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String response = parsing.sendGetRequestParamCus(url_kategori, token);
                return response;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();

    }

    /**
     * Loads whatever address the spinner handler last put in url and replaces the grid's contents
     * with the parsed videos.
     */
    private void View() {
        class ParsingDetox extends AsyncTask<Void, Void, String> {
            /**
             * Each task has its own dialog, shown before the request and dismissed in
             * onPostExecute before parsing, whether or not parsing succeeds.
             */
            final android.app.AlertDialog loading = new SpotsDialog(Video.this, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.show();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                loading.dismiss();
                // A fresh list for every load, so items from the previously chosen category never
                // carry over.
                VideoModelList = new ArrayList<>();
                try {
                    String json = result.toString();
                    JSONObject hasil = new JSONObject(json);
                    JSONArray hasilArray = hasil.getJSONArray("data");

                    for (int it = 0; it < hasilArray.length(); it++) {
                        // An item that lacks a field is left out, with a message; the rest still show.
                        try {
                            JSONObject coun = hasilArray.getJSONObject(it);
                            VideoModel VideoModelData = new VideoModel();
                            VideoModelData.ID = coun.getInt("id");
                            VideoModelData.Title = coun.getString("title");
                            // The thumbnail comes from the public YouTube image address built from
                            // the item's video_id, not from a field in the response.
                            VideoModelData.imageView = "https://img.youtube.com/vi/" + coun.getString("video_id") + "/0.jpg";
                            VideoModelData.Url = coun.getString("video_url");
                            VideoModelData.Key=coun.getString("video_id");
                            VideoModelData.Description=coun.getString("description");
                            VideoModelList.add(VideoModelData);
                        } catch (Exception e) {
                            Toast.makeText(Video.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                        }
                    }
                    // A new adapter and layout manager are set on each load instead of updating
                    // the old adapter.
                    adapter = new VideoAdapter(Video.this, VideoModelList);
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(Video.this, 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                } catch (Exception ex) {
                    // Clears the grid when the response as a whole cannot be read, so stale videos
                    // from an earlier category are not left showing.
                    recyclerView.setAdapter(null);
                    Toast.makeText(Video.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String token = getSharedPreferences("session", MODE_PRIVATE).getString("token", "Not Available");
                A_ParsingRequest parsing = new A_ParsingRequest();
                String response = parsing.sendGetRequestParamCus(url, token);
                return response;
            }
        }
        ParsingDetox tambah = new ParsingDetox();
        tambah.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        // The badge sits inside the item's custom action layout. It must be found before
        // setupBadge runs, which returns early while it is null.
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        setupBadge();

        // A custom action view does not pass its clicks to onOptionsItemSelected by itself, so
        // this listener forwards them with the same item.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closes this screen, and the zero transition arguments turn off the exit animation.
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(0,0);
        } else if (id == R.id.action_cart) {
            // The cart and chat branches finish this activity after starting the target, so Back
            // from there does not come back to this screen.
            Intent i = new Intent(this, Keranjang.class);
            startActivity(i);
            this.finish();
            overridePendingTransition(0,0);
        }else if (id==R.id.action_chat){
            Intent i=new Intent(getApplicationContext(), ChatList.class);
            startActivity(i);
            finish();
            overridePendingTransition(0,0);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void setupBadge() {

        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // The shown number is capped at 99: a count of 150 displays "99". A count of zero
                // hides the badge in the branch above.
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
