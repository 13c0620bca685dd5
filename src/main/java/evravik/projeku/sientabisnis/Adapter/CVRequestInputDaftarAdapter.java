/*
 * Shows pickable items with their name, cv value, available qty and an editable amount, and
 * mirrors each valid amount into Realm through RealmHelper, keyed by the item ID. Every edit runs
 * the row's watcher. A positive amount not above qty replaces the stored record and is kept in the
 * model's jml, so recycled rows show it again. An empty, zero or too-large entry clears the field
 * and deletes the record, so Realm keeps only rows with a usable amount.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import evravik.projeku.sientabisnis.R;
import evravik.projeku.sientabisnis.RealmDatabase.RealmHelper;

public class CVRequestInputDaftarAdapter extends RecyclerView.Adapter<CVRequestInputDaftarAdapter.MyViewHolder> {
    private Context mContext;
    private List<CVRequestInputDaftarModel> CVRequestInputDaftarModelList;

    /**
     * View holder class
     * */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nama, cv, qty;
        EditText jml;
        /**
         * Kept on the holder so the next bind of this recycled view can detach it.
         */
        TextWatcher watcher;

        public MyViewHolder(View view) {
            super(view);

            nama = (TextView) view.findViewById(R.id.nama);
            cv = (TextView) view.findViewById(R.id.cv);
            qty = (TextView) view.findViewById(R.id.qty);
            jml = (EditText) view.findViewById(R.id.jml);
        }
    }

    public CVRequestInputDaftarAdapter(Context mContext, List<CVRequestInputDaftarModel> CVRequestInputDaftarModelList) {
        this.mContext = mContext;
        this.CVRequestInputDaftarModelList = CVRequestInputDaftarModelList;
    }

    @Override
    public CVRequestInputDaftarAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cv_request_input_daftar_item, parent, false);

        return new CVRequestInputDaftarAdapter.MyViewHolder(itemView);
    }

    /**
     * Scratch value for the last valid amount parsed; every row's watcher overwrites it.
     */
    private int getqty;

    @Override
    public void onBindViewHolder(final CVRequestInputDaftarAdapter.MyViewHolder holder, final int position) {
        final CVRequestInputDaftarModel all = CVRequestInputDaftarModelList.get(position);
        holder.nama.setText(all.name);
        holder.cv.setText(all.cv);
        holder.qty.setText(all.qty + " pcs");

        // A recycled holder still has the watcher of the item it showed before: it is taken off
        // before this item's amount is shown, so only this item's watcher reacts to typing.
        holder.jml.removeTextChangedListener(holder.watcher);
        // This runs while no watcher is attached, so binding never writes to Realm. A jml of 0 is
        // shown as an empty field rather than "0".
        holder.jml.setText(all.jml > 0 ? String.valueOf(all.jml) : "");
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final int length = editable.length();
                if (length > 0) {
                    // qty is a string, so both sides are parsed before comparing. Example: with
                    // qty "10", typing "12" shows the toast and clears the field. The clearing
                    // setText re-enters afterTextChanged through the empty branch, which resets
                    // jml to 0.
                    if (Integer.parseInt(holder.jml.getText().toString()) >
                            Integer.parseInt(all.qty)) {
                        Toast.makeText(mContext, "Qty tidak mencukupi", Toast.LENGTH_SHORT).show();
                        holder.jml.setText("");
                        RealmHelper realmHelper = new RealmHelper(mContext);
                        realmHelper.deleteCV(all.ID);
                    }
                    else if (Integer.parseInt(holder.jml.getText().toString()) == 0) {
                        Toast.makeText(mContext, "Jumlah tidak boleh kosong", Toast.LENGTH_SHORT).show();
                        holder.jml.setText("");
                        RealmHelper realmHelper = new RealmHelper(mContext);
                        realmHelper.deleteCV(all.ID);

                    } else {
                        // Example: typing "15" against qty "20" fires once for "1" and again for
                        // "15". Each time the old record is deleted and a new one added, so the
                        // last keystroke wins.
                        getqty = Integer.parseInt(holder.jml.getText().toString());
                        all.jml = getqty;
                        RealmHelper realmHelper = new RealmHelper(mContext);
                        realmHelper.deleteCV(all.ID);
                        realmHelper.addCV(all.ID, all.name, all.qty, all.cv, getqty);
                    }
                } else {
                    // An empty field means no amount: the model goes back to 0 and the stored
                    // record is dropped.
                    all.jml = 0;
                    RealmHelper realmHelper = new RealmHelper(mContext);
                    realmHelper.deleteCV(all.ID);
                }
            }
        };
        holder.jml.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return CVRequestInputDaftarModelList.size();
    }
}
