/*
 * Lists NamaModel rows with name, mobile and a star rating. Tapping a card commits the row's ID
 * under "id" in the "session" preferences and opens NamaView, while the overflow icon opens a menu
 * to edit or delete. The overflow click copies the row's ID and bind-time position into getID and
 * getposisi, which the menu listener reads because it has no row reference of its own. Delete
 * removes the row locally right away and sends a DELETE in the background. The card cast requires
 * the context to be a Nama activity.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.List;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Nama.Nama;
import evravik.projeku.sientabisnis.Nama.NamaEdit;
import evravik.projeku.sientabisnis.Nama.NamaView;
import evravik.projeku.sientabisnis.R;

public class NamaAdapter extends RecyclerView.Adapter<NamaAdapter.MyViewHolder> {

    private Context mContext;
    private List<NamaModel> NamaModelList;
    /**
     * Shared between the overflow tap, the menu listener and Delete: url_del is built from getID,
     * the last tapped row's ID.
     */
    String url_del,getID;
    int getposisi;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, mobile;
        CardView cardView;
        ImageView overflow;
        RatingBar rating;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            mobile = (TextView) view.findViewById(R.id.mobile);
            rating = (RatingBar) view.findViewById(R.id.rating);
            cardView = (CardView) view.findViewById(R.id.card_view);
            overflow = (ImageView) view.findViewById(R.id.overflow);

        }
    }


    public NamaAdapter(Context mContext, List<NamaModel> NamaModelList) {
        this.mContext = mContext;
        this.NamaModelList = NamaModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nama_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final NamaModel all = NamaModelList.get(position);
        holder.name.setText(all.name);
        holder.mobile.setText(all.mobile);
        // RatingBar takes a float, so the double bintang is narrowed here.
        holder.rating.setRating((float) all.bintang);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = mContext.getSharedPreferences("session", mContext.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Committed before startActivity so the stored ID is in place before NamaView
                // opens.
                editor.putString("id", all.ID);
                editor.commit();
                Intent i = new Intent(mContext, NamaView.class);
                mContext.startActivity(i);
                ((Nama)mContext).overridePendingTransition(0, 0);
            }
        });

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second overflow tap before choosing a menu item overwrites both values, so the
                // menu always acts on the most recently tapped row.
                getID = all.ID;
                getposisi = position;
                showPopupMenu(holder.overflow);
            }
        });

    }


    @Override
    public int getItemCount() {
        return NamaModelList.size();
    }


    /**
     * Rebinds from the removed position onward so later rows get listeners holding their shifted
     * positions.
     */
    public void delete(int position) {
        NamaModelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, NamaModelList.size());

    }

    /**
     * Inflates menu_pilihan; its edit and delete items are handled by MyMenuItemClickListener.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_pilihan, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }


    /**
     * Returns true for the edit and delete items it handles and false for any other item.
     */
    public class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.edit:
                    SharedPreferences preferences = mContext.getSharedPreferences("session", mContext.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = preferences.edit();
                    // Edit passes the ID the same way as a card tap, through "id" in the
                    // preferences, but opens NamaEdit without the no-animation override.
                    editor2.putString("id", getID);
                    editor2.commit();
                    Intent in = new Intent(mContext, NamaEdit.class);
                    mContext.startActivity(in);
                    return true;
                case R.id.delete:

                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(mContext);
                    alertDialog.setTitle("Konfirmasi delete");
                    alertDialog.setMessage("Apakah anda yakin ?");
                    alertDialog.setPositiveButton("Delete",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                    // The task does not copy url_del; its background step reads
                                    // this field when it runs.
                                    url_del = A_Config.LINK+ "list-name/"+getID;
                                    Delete();
                                    // The row is removed locally at once; Delete() puts it
                                    // back if the request fails.
                                    delete(getposisi);
                                }
                            });
                    alertDialog.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog.show();
                    return true;
                // Any other item falls through to return false, leaving it unhandled.
                default:
            }
            return false;
        }
    }

    /**
     * Sends DELETE to url_del with the session token behind a progress dialog. A failed request
     * or a reply that does not parse puts the removed row back at its position.
     */
    public void Delete()
    {
        // The task's field initializers run when it is built inside Delete(), so they see the row
        // still in the list.
        class ParsingNegara extends AsyncTask<Void,Void,String> {
            final AlertDialog progressDialog = new SpotsDialog(mContext, R.style.Custom);
            // Taken before delete(getposisi) removes the row.
            final int posisi = getposisi;
            /**
             * Keeping the object itself lets the catch restore the same model, e.g. a row removed
             * from index 2 goes back in at index 2.
             */
            final NamaModel removed = NamaModelList.get(posisi);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();

                try
                {
                    final String json = result.toString();
                    // Only parseability matters: a JSON reply leaves the row removed and changes
                    // nothing else.
                    JSONObject jObj = new JSONObject(json);

                }catch (Exception e)
                {
                    Toast.makeText(mContext, "Gagal menghapus data", Toast.LENGTH_LONG).show();
                    NamaModelList.add(posisi, removed);
                    // Redraws the whole list, so every row is rebound with its restored position.
                    notifyDataSetChanged();
                }
            }

            @Override
            protected String doInBackground(Void... strings) {
                SharedPreferences sharedPref = mContext.getSharedPreferences("session", mContext.MODE_PRIVATE);

                // With no stored token, the literal "Not Available" is sent in its place.
                String token = sharedPref.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendDeleteRequestCus(url_del,token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }


}
