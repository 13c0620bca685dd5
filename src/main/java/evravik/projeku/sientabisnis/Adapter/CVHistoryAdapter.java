/*
 * Shows request history rows in a RecyclerView, each with a date and a request count. The holder
 * caches its two TextViews, and binding copies the model's tgl and total_request_cv strings into
 * them; cv_request_id is not shown.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import evravik.projeku.sientabisnis.R;

public class CVHistoryAdapter extends RecyclerView.Adapter<CVHistoryAdapter.MyViewHolder> {
    private Context mContext;
    private List<CVHistoryModel> CVHistoryModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tgl, jml;

        public MyViewHolder(View view) {
            super(view);
            tgl = (TextView) view.findViewById(R.id.tgl);
            jml = (TextView) view.findViewById(R.id.jml);
        }
    }


    public CVHistoryAdapter(Context mContext, List<CVHistoryModel> CVHistoryModelList) {
        this.mContext = mContext;
        this.CVHistoryModelList = CVHistoryModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cv_history_frag_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CVHistoryModel all = CVHistoryModelList.get(position);
        holder.tgl.setText(all.tgl);
        // total_request_cv must stay a String, because setText given an int treats it as a
        // resource id rather than text.
        holder.jml.setText(all.total_request_cv);
    }

    @Override
    public int getItemCount() {
        // Size comes from the list passed to the constructor, which is held by reference and not
        // copied.
        return CVHistoryModelList.size();
    }

}
