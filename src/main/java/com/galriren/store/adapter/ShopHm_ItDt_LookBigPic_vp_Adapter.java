/*
 * Pages through a list of image paths. For each page the pager asks for, it builds a new zoomable
 * PhotoView and loads the path into it with Glide. Pages are not reused: instantiateItem adds a
 * fresh view to the container and destroyItem removes it.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** The item's pictures, large and zoomable, one a page, from their paths. */
public class ShopHm_ItDt_LookBigPic_vp_Adapter extends PagerAdapter {
    private Context context;
    private List<String> paths;

    public ShopHm_ItDt_LookBigPic_vp_Adapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identity is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView pv = new PhotoView(context);
        Glide.with(context).load(paths.get(position)).into(pv);
        container.addView(pv);
        return pv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the PhotoView returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }
}
