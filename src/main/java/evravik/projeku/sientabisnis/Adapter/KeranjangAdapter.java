/*
 * Shows cart rows in a RecyclerView and turns row actions into server calls: typing a quantity
 * sends a PUT, confirming a delete sends a DELETE and drops the row at once, and the point icon on
 * rows flagged typePoint opens a dialog that posts points. Each listener writes the row's ID and
 * value into adapter fields and then calls Edit, Delete or SendPoint, which copy those fields and
 * start an AsyncTask. Every request reads the token from the "session" preferences, and a usable
 * reply reloads the screen, so the constructor's context must be a Keranjang activity for those
 * casts to succeed.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import evravik.projeku.sientabisnis.Keranjang;
import evravik.projeku.sientabisnis.R;

public class KeranjangAdapter extends RecyclerView.Adapter<KeranjangAdapter.MyViewHolder> {

    /**
     * Used for dialogs, toasts and preferences, and cast to Keranjang to reload or restart the
     * screen.
     */
    private Context mContext;
    /**
     * The constructor keeps the caller's list reference, so delete(int) removes rows from that
     * same list.
     */
    private List<KeranjangModel> KeranjangModelList;
    /**
     * Endpoint for SendPoint; its task reads this field on the worker thread instead of copying it
     * at start.
     */
    String url_point = A_Config.LINK+ "carts/use-point";
    /**
     * These fields are written by a row listener just before its request starts. Each request
     * copies them when it starts, so a later tap does not change an earlier request.
     */
    String url_del,url_update;
    /**
     * Set by the point dialog's Update button just before SendPoint copies them.
     */
    String getID,getpoint;
    /**
     * Quantity parsed from the row's field, read by Edit when it starts.
     */
    int getqty;

    /**
     * Looks up the row's views once per inflated row, so binding a recycled row only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView delete,product_name,price_reguler;
        EditText jml;
        ImageView point;
        /** The quantity watcher of the item this holder shows now. */
        TextWatcher watcher;

        public MyViewHolder(View view) {
            super(view);
            point = (ImageView) view.findViewById(R.id.point);
            delete = (TextView) view.findViewById(R.id.delete);
            product_name = (TextView) view.findViewById(R.id.product_name);
            price_reguler = (TextView) view.findViewById(R.id.price_reguler);
            jml = (EditText) view.findViewById(R.id.jml);
        }
    }


    public KeranjangAdapter(Context mContext, List<KeranjangModel> KeranjangModelList) {
        this.mContext = mContext;
        this.KeranjangModelList = KeranjangModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keranjang_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position is captured final here; the delete listener later removes this bind-time index
        // from the list.
        final KeranjangModel all = KeranjangModelList.get(position);
        holder.product_name.setText(all.product_name);
        holder.price_reguler.setText(all.price_reguler);
        // The watcher of the item this holder showed before goes first, so setText and later
        // edits do not update that item.
        holder.jml.removeTextChangedListener(holder.watcher);
        // qty is a String, so this is the CharSequence setText and shows the text as is.
        holder.jml.setText(all.qty);


        // Keeping the new watcher in the holder lets the next bind of this holder remove it; only
        // afterTextChanged acts, the other two callbacks are empty.
        holder.jml.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field sends nothing. Every other change starts its own request:
                // typing 1 and then 2 starts one PUT with qty 1 and another with qty 12.
                if (editable.length() > 0) {
                    // The URL and quantity go into fields before Edit(), which copies them for
                    // its background task.
                    url_update = A_Config.LINK+ "carts/"+all.ID;
                    getqty = Integer.parseInt(holder.jml.getText().toString());
                    Edit();

                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive Delete button sends anything; No just closes the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle("Konfirmasi delete");
                alertDialog.setMessage("Apakah anda yakin ?");
                alertDialog.setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                // url_del must be set before Delete(), which copies it for its
                                // background task.
                                url_del = A_Config.LINK+ "carts/"+all.ID;
                                Delete();
                                // The row is taken out of the list at once, without waiting for
                                // the DELETE reply.
                                delete(position);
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
            }
        });

        // Only rows flagged typePoint show the icon and get the listener; other rows use GONE, so
        // the icon takes no space.
        if(all.typePoint){
            holder.point.setVisibility(View.VISIBLE);
            holder.point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater li = LayoutInflater.from(mContext);
                    // Inflated without a parent because the dialog hosts the view.
                    View promptsView = li.inflate(R.layout.popup_point, null);

                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mContext);

                    alertDialogBuilder.setView(promptsView);

                    final EditText point = (EditText) promptsView
                            .findViewById(R.id.point);
                    // Prefills the field with the row's current point_used.
                    point.setText(""+all.point_used);
                    // The dialog is created before the button listener is set so that listener can
                    // dismiss it; this is the framework AlertDialog, not the support one used for
                    // delete.
                    final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    Button btnUpdate = (Button) promptsView.findViewById(R.id.btnUpdate);

                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // getID and getpoint are written before the checks. The regex allows
                            // at most nine digits, so parseInt cannot overflow an int: "60" passes
                            // the regex and is refused by the 50 limit, while "50" goes on to
                            // SendPoint.
                            getpoint = point.getText().toString();
                                getID = all.ID;
                            // An empty or non-numeric entry, or more than 50, shows a toast and sends
                            // nothing. The dialog is dismissed in all cases.
                            if (!getpoint.matches("\\d{1,9}")) {
                                Toast.makeText(mContext, "Point tidak valid", Toast.LENGTH_LONG).show();
                            } else if (Integer.parseInt(getpoint) > 50) {
                                Toast.makeText(mContext, "Point melebihi 50 point", Toast.LENGTH_LONG).show();
                            } else {
                                SendPoint();
                            }
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            });

        }else{
            holder.point.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return KeranjangModelList.size();
    }

    /**
     * Tells RecyclerView which slot went, then rebinds from that position onward so the rows below
     * get listeners holding their new positions.
     */
    public void delete(int position) {
        KeranjangModelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, KeranjangModelList.size());

    }


    /**
     * Sends DELETE to url_del with the session token. If the reply parses as JSON, it lowers the
     * stored cart count and recreates the Keranjang screen; otherwise it tells the user and
     * recreates the screen without lowering the count.
     */
    public void Delete()
    {
        final String url_del = this.url_del;
        // A local AsyncTask: doInBackground makes the call off the main thread and onPostExecute
        // handles the reply on it.
        class ParsingNegara extends AsyncTask<Void,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try
                {
                    final String json = result.toString();
                    // The parse only acts as a gate. A null or non-JSON reply throws into the
                    // catch, which skips the count change, tells the user and reloads the cart, so
                    // the row removed at once comes back.
                    JSONObject jObj = new JSONObject(json);
                    SharedPreferences mSettings = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    // Worked example: a stored total_qty of 3 becomes 2; with nothing stored, the
                    // default 0 becomes -1.
                    int mCartItemCount = mSettings.getInt("total_qty", 0);

                    mCartItemCount--;
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt("total_qty", mCartItemCount);
                    // commit writes synchronously, so the new count is stored before recreate is
                    // called.
                    editor.commit();
                    ((Keranjang)mContext).recreate();

                }catch (Exception e)
                {
                    Toast.makeText(mContext, "Gagal menghapus data", Toast.LENGTH_LONG).show();
                    ((Keranjang)mContext).recreate();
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

    /**
     * Sends PUT with the new qty. A JSON reply recreates the Keranjang screen; any other reply
     * is told to the user.
     */
    public void Edit()
    {
        final String url_update = this.url_update;
        final int getqty = this.getqty;
        class ParsingNegara extends AsyncTask<Void,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try
                {
                    // Any reply that parses as a JSON object counts as success whatever it
                    // contains; the parsed object is not read.
                    final String json = result.toString();
                    JSONObject jObj = new JSONObject(json);
                    ((Keranjang)mContext).recreate();

                }catch (Exception e)
                {
                    // On failure the screen is not reloaded, so the field keeps the typed value.
                    Toast.makeText(mContext, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... strings) {
                SharedPreferences sharedPref = mContext.getSharedPreferences("session", mContext.MODE_PRIVATE);

                String token = sharedPref.getString("token", "Not Available");

                HashMap<String, String> par2 = new HashMap<String, String>();
                // getqty is the value copied when this Edit() started.
                par2.put("qty", String.valueOf(getqty));

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPutRequestCus(url_update,par2,token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }


    /**
     * Posts id and point_used. Status "failed" shows the server message; any other status restarts
     * Keranjang with no transition. A failed request is told to the user.
     */
    public void SendPoint()
    {
        final String getID = this.getID, getpoint = this.getpoint;
        class ParsingNegara extends AsyncTask<Void,Void,String> {

            /**
             * Built with the task object, shown in onPreExecute and dismissed first in
             * onPostExecute, before parsing, so it also closes on failure.
             */
            final android.app.AlertDialog progressDialog = new SpotsDialog(mContext, R.style.Custom);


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
                    JSONObject jObj = new JSONObject(json);
                    // Both keys must be present; a missing status or message throws into the catch
                    // and shows the failure toast.
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");

                    if (status.equals("failed")) {
                        Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
                    }else{

                        // Starting a new Keranjang and finishing this one with no transition
                        // reloads the cart, where Edit and Delete call recreate instead.
                        Intent i = new Intent(mContext, Keranjang.class);
                        mContext.startActivity(i);
                        ((Keranjang)mContext).finish();
                        ((Keranjang)mContext).overridePendingTransition(0, 0);
                    }





                }catch (Exception e)
                {
                    Toast.makeText(mContext, "Gagal mengirim data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... strings) {
                SharedPreferences sharedPref = mContext.getSharedPreferences("session", mContext.MODE_PRIVATE);

                String token = sharedPref.getString("token", "Not Available");

                HashMap<String, String> par2 = new HashMap<String, String>();
                // Both values are the strings copied when this SendPoint started; point_used is
                // the digit string the dialog checked.
                par2.put("id", getID);
                par2.put("point_used",getpoint);

                A_ParsingRequest parsing = new A_ParsingRequest();
                String res = parsing.sendPostRequestCus(url_point,par2,token);
                return res;
            }
        }
        ParsingNegara tambah = new ParsingNegara();
        tambah.execute();
    }

}
