/*
 * Lists mart entries as an image over a title, with Glide loading each image and error_image as
 * the fallback. Tapping an image commits the entry's ID under "id" in the "session" preferences
 * and then opens MartProduk with no transition. The cast there requires the constructor's context
 * to be a Mart activity.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import evravik.projeku.sientabisnis.Mart.Mart;
import evravik.projeku.sientabisnis.Mart.MartProduk;
import evravik.projeku.sientabisnis.R;

public class MartAdapter extends RecyclerView.Adapter<MartAdapter.MyViewHolder> {

    private Context mContext;
    private List<MartModel> MartModelList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView images;
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            images = (ImageView) view.findViewById(R.id.imageView);
            title = (TextView) view.findViewById(R.id.title);
        }
    }


    public MartAdapter(Context mContext, List<MartModel> MartModelList) {
        this.mContext = mContext;
        this.MartModelList = MartModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mart_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured final so the click listener below stores this row's ID.
        final MartModel all = MartModelList.get(position);
        holder.title.setText(all.Title);

        // DiskCacheStrategy.ALL caches both the source and the resized image, and dontAnimate
        // skips the fade so a recycled row shows its image at once.
        Glide.with(mContext)
                .load(all.getimageView())
                .error(R.drawable.error_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.images);

        holder.images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so the ID is stored before startActivity opens the
                // next screen.
                SharedPreferences preferences = mContext.getSharedPreferences("session", mContext.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("id", all.getID());
                editor.commit();
                Intent i = new Intent(mContext, MartProduk.class);
                // The transition override right after this call turns off the open animation.
                mContext.startActivity(i);
                ((Mart)mContext).overridePendingTransition(0, 0);

            }
        });

    }


    @Override
    public int getItemCount() {
        return MartModelList.size();
    }
}
