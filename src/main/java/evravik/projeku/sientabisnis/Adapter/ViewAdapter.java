/*
 * Pages through banner images given as a URL array, with a parallel array of link strings at the
 * same indexes. instantiateItem inflates a page, adds it to the pager's container and loads the
 * image. destroyItem removes the page again. Tapping a banner parses its link into an id and a
 * type. A "product" type opens MartProduk, a "health" or "training" type opens EventDetail, and
 * any other type does nothing. The Context must be a Home activity, because it is cast to one for
 * the transition.
 */
package evravik.projeku.sientabisnis.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import evravik.projeku.sientabisnis.Event.EventDetail;
import evravik.projeku.sientabisnis.Home;
import evravik.projeku.sientabisnis.Mart.MartProduk;
import evravik.projeku.sientabisnis.R;

public class ViewAdapter extends PagerAdapter {

    // Declare Variables
    private Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * The image URLs. Their length is the page count, so mLink must have at least as many entries.
     */
    private String[] mResources;
    /**
     * One link per banner, read at the same position as its image.
     */
    private String[] mLink;


    public ViewAdapter(Context context, String[] resources, String[] link) {
        mContext = context;
        // The inflater is fetched once here and reused for every page.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = resources;
        mLink = link;
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as its key, so identity is the right match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.view_image, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // The page has to be added to the container here, because destroyItem removes the same
        // View later.
        container.addView(itemView);
        Glide.with(mContext).load(mResources[position])
                .placeholder(R.drawable.error_image)
                .error(R.drawable.error_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
        imageView.setOnClickListener(onClickListener(position));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The link holds the target id and its type as key=value pairs joined by '&'
                String[] ambil = mLink[position].split("&");
                // For a link such as "a=12&b=health", ambil is ["a=12", "b=health"], typePart[1]
                // is "health" and idPart[1] is "12". With fewer than two parts, or a part without
                // '=', this throws ArrayIndexOutOfBoundsException.
                String[] typePart = ambil[1].split("=");
                String[] idPart = ambil[0].split("=");

                // The checks are exact and case-sensitive. A type that matches none of the three
                // ignores the tap.
                if (typePart[1].equals("product")){
                    SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Products are stored under "id", while both event types below are stored
                    // under "event_id".
                    editor.putString("id", idPart[1]);
                    editor.commit();

                    Intent i = new Intent(mContext, MartProduk.class);
                    mContext.startActivity(i);
                    ((Home) mContext).overridePendingTransition(0, 0);
                }

                // "health" and "training" take identical steps. Only the type string tells them
                // apart.
                if (typePart[1].equals("health")){
                    SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("event_id", idPart[1]);
                    editor.commit();

                    Intent i = new Intent(mContext, EventDetail.class);
                    mContext.startActivity(i);
                    ((Home) mContext).overridePendingTransition(0, 0);
                }

                if (typePart[1].equals("training")){
                    SharedPreferences preferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("event_id", idPart[1]);
                    editor.commit();

                    Intent i = new Intent(mContext, EventDetail.class);
                    mContext.startActivity(i);
                    ((Home) mContext).overridePendingTransition(0, 0);
                }


            }
        });

        return itemView;

    }

    private View.OnClickListener onClickListener(final int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the View that instantiateItem added, so the pager does not keep pages it has
        // discarded.
        container.removeView((View) object);
    }
}
