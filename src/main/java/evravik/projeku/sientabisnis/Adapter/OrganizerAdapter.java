/*
 * Lists organizer activities as cards, each with an overflow icon that opens an edit/delete popup
 * menu. Tapping the icon copies that row's fields into adapter fields, which the menu listener and
 * the delete task then read; this shared state always describes the row whose icon was tapped
 * last. Edit saves those fields to the "session" preferences and opens the edit screen matching
 * the activity type. Delete asks for confirmation, builds url_del, starts the background request,
 * and removes the row locally at once. The task's reply either reopens Organizer or puts the row
 * back. mContext must be the Organizer activity, because it is cast to it.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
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

import java.util.List;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Organizer.Organizer;
import evravik.projeku.sientabisnis.Organizer.OrganizerHealthEdit;
import evravik.projeku.sientabisnis.Organizer.OrganizerMeetingEdit;
import evravik.projeku.sientabisnis.Organizer.OrganizerTrainingEdit;
import evravik.projeku.sientabisnis.R;

public class OrganizerAdapter extends RecyclerView.Adapter<OrganizerAdapter.MyViewHolder> {

    private Context mContext;
    private List<OrganizerModel> OrganizerModelList;
    /**
     * Set by the overflow click, not at bind time, so they hold the last tapped row until another
     * icon is tapped.
     */
    String url_del,getID,getTitle,getof_hours,getuntil,getaddress,getactivity_date,getdescription,getreminder,getType;
    /**
     * Adapter position of the last tapped row; both the local removal and the task's restore use
     * it as the index.
     */
    int getposisi;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView judul, jam,alamat,deskripsi,type;
        CardView cardView;
        ImageView overflow;

        public MyViewHolder(View view) {
            super(view);
            judul = (TextView) view.findViewById(R.id.judul);
            jam = (TextView) view.findViewById(R.id.jam);
            alamat = (TextView) view.findViewById(R.id.alamat);
            deskripsi = (TextView) view.findViewById(R.id.deskripsi);
            type = (TextView) view.findViewById(R.id.type);
            cardView = (CardView) view.findViewById(R.id.card_view);
            overflow = (ImageView) view.findViewById(R.id.overflow);
        }
    }


    public OrganizerAdapter(Context mContext, List<OrganizerModel> OrganizerModelList) {
        this.mContext = mContext;
        this.OrganizerModelList = OrganizerModelList;
    }

    @Override
    public OrganizerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.organizer_item, parent, false);

        return new OrganizerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrganizerAdapter.MyViewHolder holder, final int position) {
        final OrganizerModel all = OrganizerModelList.get(position);
        holder.judul.setText(all.activity_title);
        // For of_hours "09:00" and until_what_time "11:00" this shows "Waktu : 09:00 - 11:00".
        holder.jam.setText("Waktu : "+all.of_hours+" - "+all.until_what_time);
        holder.alamat.setText("Tempat : "+all.address);
        // Visibility is set in both branches because a recycled holder may still be GONE from an
        // earlier Training row. acivity must be non-null, or equals throws.
        if (!all.acivity.equals("Training")){
            holder.deskripsi.setVisibility(View.VISIBLE);
            holder.deskripsi.setText("Deskripsi : "+all.description);
        }
        else {
            holder.deskripsi.setVisibility(View.GONE);
        }
        holder.type.setText("Type : "+all.acivity);
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getID = all.ID;
                getType = all.acivity;
                getTitle= all.activity_title;
                getof_hours = all.of_hours;
                getuntil = all.until_what_time;
                getaddress = all.address;
                getdescription = all.description;
                getactivity_date = all.activity_date;
                // position comes from the last bind, which delete refreshes through
                // notifyItemRangeChanged.
                getposisi=position;
                showPopupMenu(holder.overflow);
            }
        });
    }

    @Override
    public int getItemCount() {
        return OrganizerModelList.size();
    }

    /**
     * Removes the row and notifies its removal. notifyItemRangeChanged then rebinds the rows from
     * that index on, so their click listeners capture the shifted positions. Removing index 2 of 5
     * rows makes the old rows 3 and 4 rebind as 2 and 3.
     */
    public void delete(int position){
        OrganizerModelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, OrganizerModelList.size());
    }
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_pilihan, popup.getMenu());
        // MyMenuItemClickListener does not receive the row; it reads the adapter fields set just
        // before this popup opened.
        popup.setOnMenuItemClickListener(new OrganizerAdapter.MyMenuItemClickListener());
        popup.show();
    }


    /**
     * Sends a DELETE to url_del with the session token on a background thread. When the reply
     * parses as a JSON object, it reopens Organizer; otherwise the row is put back.
     */
    public void Delete(){

        // Being declared inside Delete, the task reads url_del and the list straight from the
        // adapter. doInBackground reads url_del on a worker thread, so it must be assigned before
        // Delete() is called.
        class ParsingNegara extends AsyncTask<Void, Void, String> {
            // Taken before delete(getposisi) removes the row, so a failure can put it back.
            final int posisi = getposisi;
            final OrganizerModel row = OrganizerModelList.get(getposisi);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                try {
                    // A failed request or a reply that is not a JSON object puts the removed row
                    // back and shows a message. In that case no navigation happens.
                    String json = s.toString();
                    // Any reply that parses as a JSON object counts as success, whatever its
                    // contents.
                    JSONObject obj = new JSONObject(json);

                    Intent in = new Intent(mContext, Organizer.class);
                    // On success the Organizer screen is restarted instead of the list being
                    // updated in place; the cast requires mContext to be an Organizer.
                    mContext.startActivity(in);
                    ((Organizer)mContext).overridePendingTransition(0, 0);
                }catch (Exception e){
                    // Reinserts the saved row at its old index; notifyDataSetChanged rebinds every
                    // row so positions line up again.
                    OrganizerModelList.add(posisi, row);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "Gagal menghapus data", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            protected String doInBackground(Void... params) {

                SharedPreferences sharedpreferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                // When no token is stored, the literal "Not Available" is sent as the token.
                String token = sharedpreferences.getString("token", "Not Available");

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendDeleteRequestCus(url_del,token);
                return res;
            }

        }

        ParsingNegara tambah = new ParsingNegara();
        // execute returns at once, so the caller's removal of the row runs before the request
        // finishes.
        tambah.execute();

    }

    public class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.edit:

                    // The last tapped row's fields go into the "session" preferences; commit is
                    // synchronous, so they are saved before the edit screen starts.
                    SharedPreferences preferences2 = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = preferences2.edit();
                    editor2.putString("id_organizer", getID);
                    editor2.putString("title", getTitle);
                    editor2.putString("of_hours", getof_hours);
                    editor2.putString("until", getuntil);
                    editor2.putString("address", getaddress);
                    editor2.putString("description", getdescription);
                    editor2.putString("activity_date", getactivity_date);
                    editor2.commit();


                    // The screen is chosen by exact type text: "Meeting", "Training" or "Health
                    // Event". Any other type still saves the preferences and returns true, but
                    // opens nothing. getType must be non-null.
                    if (getType.equals("Meeting")){
                        Intent in = new Intent(mContext, OrganizerMeetingEdit.class);
                        mContext.startActivity(in);
                        ((Organizer)mContext).overridePendingTransition(0, 0);
                    }
                    else if (getType.equals("Training")){
                        Intent in = new Intent(mContext, OrganizerTrainingEdit.class);
                        mContext.startActivity(in);
                        ((Organizer)mContext).overridePendingTransition(0, 0);
                    }
                    else if (getType.equals("Health Event")){
                        Intent in = new Intent(mContext, OrganizerHealthEdit.class);
                        mContext.startActivity(in);
                        ((Organizer)mContext).overridePendingTransition(0, 0);
                    }

                    return true;
                case R.id.delete:
                    // Only the positive "Delete" button starts the request; "No" just closes the
                    // dialog.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setTitle("Konfirmasi delete");
                    alertDialog.setMessage("Apakah anda yakin ?");
                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                            // For ID "17" this gives A_Config.LINK followed by "organizer/17".
                            url_del= A_Config.LINK+"organizer/"+getID;
                            Delete();
                            // The row is removed locally right away, without waiting for the
                            // server reply; Delete() puts it back if the request fails.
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
            // Returning false leaves menu items other than edit and delete unhandled.
            return false;
        }
    }
}
