/*
 * Shows video thumbnails loaded from URLs. Tapping a thumbnail saves that video's title, URL, key
 * and description in the "session" preferences and starts VideoDetail, which reads them back from
 * there. Unlike the other adapters, it does not cast the Context or change the screen transition.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import evravik.projeku.sientabisnis.R;
import evravik.projeku.sientabisnis.Video.VideoDetail;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {
    private List<VideoModel> VideoModelList;
    private Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView images;

        public MyViewHolder(View view) {
            super(view);
            images = (ImageView) view.findViewById(R.id.imageView);
        }
    }


    /**
     * The list is kept by reference, and its size sets the item count.
     */
    public VideoAdapter(Context mContext, List<VideoModel> VideoModelList) {
        this.mContext = mContext;
        this.VideoModelList = VideoModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final VideoModel all = VideoModelList.get(position);
        // The error_image drawable appears while the image loads and stays if the load fails.
        // Images are cached on disk.
        Glide.with(mContext).load(all.getimageView())
                .placeholder(R.drawable.error_image)
                .error(R.drawable.error_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.images);
        // The listener is set on the image itself, so the whole tile is the tap target.
        holder.images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The four values overwrite any earlier video's values under the same keys.
                // commit() writes them before VideoDetail starts.
                SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("title", all.Title);
                editor.putString("url", all.Url);
                editor.putString("key", all.Key);
                editor.putString("des", all.Description);
                editor.commit();


                Intent i = new Intent(mContext, VideoDetail.class);
                mContext.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return VideoModelList.size();
    }
}
