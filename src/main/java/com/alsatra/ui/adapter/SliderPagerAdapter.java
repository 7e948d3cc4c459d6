/*
 * Shows one network image per ItemModel as ViewPager pages. Each page is inflated on demand, its
 * image URL is loaded through the shared Volley ImageLoader, and the page view itself is returned
 * as the page key. That is why isViewFromObject compares by identity and destroyItem can remove
 * the key directly.
 */
package com.alsatra.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsatra.R;
import com.alsatra.network.model.ItemModel;
import com.alsatra.network.volley.VolleySingleton;

import java.util.List;

public class SliderPagerAdapter extends PagerAdapter {

    private List<ItemModel> mItems;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    public SliderPagerAdapter(Context context, List<ItemModel> items) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
        // One ImageLoader from the Volley singleton is shared by all pages, so they share its
        // request queue and cache.
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, then added by hand below; adding at index 0 is enough since
        // the pager places children by itself.
        View imageLayout = mInflater.inflate(R.layout.item_layout_slider_model, null);
        NetworkImageView networkImageView = (NetworkImageView) imageLayout.findViewById(R.id.ivPhoto);
        networkImageView.setImageUrl(mItems.get(position).getImageurl(), mImageLoader);
        container.addView(imageLayout, 0);
        return imageLayout;
    }
    @Override
    public int getCount() {
        // The page count follows the item list given to the constructor; a null list would throw
        // here.
        return mItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
