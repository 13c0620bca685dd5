/*
 * Shows CV request rows (member, allocation, product, qty) and lets the user delete one from the
 * overflow popup. Tapping a row's overflow icon copies that row's values into adapter-wide fields,
 * which the popup's delete confirmation and the background task later read. Confirming builds the
 * delete URL from the saved ID, starts a background DELETE request, and removes the row from the
 * list at once, without waiting for the reply. When the reply comes back, the task clears
 * cv_request_id from the session on success and recreates the hosting CVRequest screen either way.
 * Because the fields are shared, only the row tapped last is acted on.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.CV.CVRequest;
import evravik.projeku.sientabisnis.R;

public class CVRequestAdapter extends RecyclerView.Adapter<CVRequestAdapter.MyViewHolder> {
    private Context mContext;
    private List<CVRequestModel> CVRequestModelList;

    /**
     * View holder class
     * */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView member_id, cv_allocation, from_product, qty;
        CardView cardView;
        ImageView overflow;

        public MyViewHolder(View view) {
            super(view);

            member_id = (TextView) view.findViewById(R.id.member_id);
            cv_allocation = (TextView) view.findViewById(R.id.cv_allocation);
            from_product = (TextView) view.findViewById(R.id.from_product);
            qty = (TextView) view.findViewById(R.id.qty);
            cardView = (CardView) view.findViewById(R.id.card_view);
            overflow = (ImageView) view.findViewById(R.id.overflow);
        }
    }

    public CVRequestAdapter(Context mContext, List<CVRequestModel> CVRequestModelList) {
        this.mContext = mContext;
        this.CVRequestModelList = CVRequestModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cv_request_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Snapshot of the row whose overflow was tapped last. It is written by the overflow click and
     * read later by the dialog and the background task, so a second tap before a delete finishes
     * replaces the values.
     */
    String url_del;
    String getID, getcv_request_id, getproduk, getid_member, getperuntuk, getqty;
    int getposisi;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CVRequestModel all = CVRequestModelList.get(position);
        holder.member_id.setText(all.member_id);
        holder.cv_allocation.setText(all.peruntukan_cv);
        holder.from_product.setText(all.from_product);
        holder.qty.setText(all.qty);

        // The card listener does nothing, so only the overflow icon leads to an action.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getID = all.ID;
                getcv_request_id = all.cv_request_id;
                // The position is the one captured at bind time; delete() rebinds later rows so
                // this value stays in step with the list.
                getposisi = position;
                getproduk = all.from_product;
                getid_member = all.member_id;
                getperuntuk = all.peruntukan_cv;
                getqty = all.qty;
                showPopupMenu(holder.overflow);
            }
        });
    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_pilihan, popup.getMenu());
        // Hides the edit entry of the menu layout, and delete is the only id the listener acts on.
        popup.getMenu().findItem(R.id.edit).setVisible(false);
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    public class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true only for delete; any other item falls through to false, so the popup
            // treats it as unhandled.
            switch (menuItem.getItemId()) {
                case R.id.delete:
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(mContext);
                    alertDialog.setTitle("Konfirmasi delete");
                    alertDialog.setMessage("Apakah anda yakin ?");

                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Must be set before Delete(), because doInBackground reads
                                    // url_del. Example: a saved ID of "7" gives A_Config.LINK +
                                    // "cv-request/7".
                                    url_del = A_Config.LINK+"cv-request/"+getID;

                                    // Delete() only starts the task, so the next line removes the
                                    // row locally before the server has answered.
                                    Delete();
                                    delete(getposisi);
                                }
                            });

                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog.show();
                    return true;
                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return CVRequestModelList.size();
    }

    /**
     * The position must be inside the list, or remove throws before any notify call runs.
     */
    public void delete(int position) {
        CVRequestModelList.remove(position);

        notifyItemRemoved(position);
        // Rebinds the rows from the removed index onward so their captured positions match the
        // shifted list. Example: removing index 2 from 5 rows rebinds from index 2 with a count of
        // 2.
        notifyItemRangeChanged(position, CVRequestModelList.size() - position);
    }

    // Delete
    public void Delete() {
        // Local AsyncTask. The spinner is shown on the UI thread, the request runs in
        // doInBackground, and the reply is handled back on the UI thread in onPostExecute.
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            /**
             * SpotsDialog is an AlertDialog from the dmax library, styled with R.style.Custom; one
             * instance lives for each task.
             */
            final AlertDialog progressDialog = new SpotsDialog(mContext, R.style.Custom);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                // Everything below is inside the try, including the cast of mContext to CVRequest.
                // A null or non-JSON response ends in the catch without clearing the session key;
                // it tells the user and recreates the screen, which reloads the row removed above.
                try {
                    String response = s.toString();
                    // The reply is only checked for being a JSON object; its fields are not read,
                    // so any such object counts as success.
                    JSONObject json = new JSONObject(response);
                    SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("cv_request_id");
                    // commit writes synchronously, so the key is gone before the screen is
                    // recreated and reads the session again.
                    editor.commit();

                    ((CVRequest) mContext).recreate();
                    ((CVRequest) mContext).overridePendingTransition(0, 0);

                } catch (Exception e){
                    Toast.makeText(mContext, "Gagal menghapus data", Toast.LENGTH_LONG).show();
                    ((CVRequest) mContext).recreate();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                // When no token is stored, the literal "Not Available" is sent in its place.
                String token = preferences.getString("token", "Not Available");
                HashMap<String, String> params = new HashMap<>();

                // The request id travels as a parameter, in addition to the row ID that is already
                // in the URL.
                params.put("cv_request_id", getcv_request_id);

                A_ParsingRequest parsing = new A_ParsingRequest();
                // The string returned by sendDeleteRequest becomes the argument s of
                // onPostExecute.
                String res = parsing.sendDeleteRequest(url_del, params, token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        // An AsyncTask instance can run only once, so each delete creates a new one.
        tambah.execute();
    }
}
