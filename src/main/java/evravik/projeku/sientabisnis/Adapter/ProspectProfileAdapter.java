/*
 * Shows a read-only list of question and answer pairs for one prospect profile. It has no click
 * handling. Each answer is stored as a code and shown as a word: "Y" becomes "Iya", and any other
 * value becomes "Tidak".
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import evravik.projeku.sientabisnis.R;

public class ProspectProfileAdapter extends RecyclerView.Adapter<ProspectProfileAdapter.MyViewHolder> {
    private List<ProspectProfileModel> ProspectProfileModelList;
    private Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView question, answer;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            question = (TextView) view.findViewById(R.id.question);
            answer = (TextView) view.findViewById(R.id.answer);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }


    /**
     * The list is kept by reference, and its size sets the number of rows.
     */
    public ProspectProfileAdapter(Context mContext, List<ProspectProfileModel> ProspectProfileModelList) {
        this.mContext = mContext;
        this.ProspectProfileModelList = ProspectProfileModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prospect_profile_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ProspectProfileModel all = ProspectProfileModelList.get(position);
        // The question text is shown exactly as stored.
        holder.question.setText(all.question);


        // The match is exact and case-sensitive, so "y", "Yes" or an empty string all show
        // "Tidak". A null answer throws NullPointerException.
        if (all.answer.equals("Y")) {
            holder.answer.setText("Iya");
        } else {
            holder.answer.setText("Tidak");
        }

    }

    @Override
    public int getItemCount() {
        return ProspectProfileModelList.size();
    }
}
