/*
 * Shows a full-screen gallery that pages through image URLs passed in the starting intent,
 * beginning at the tapped picture. onCreate reads the URL list and the position, then builds one
 * zoomable PhotoView per URL up front, with Glide loading each one. The adapter is handed that
 * fixed list of views and only attaches and detaches them. A page listener keeps a "current/total"
 * counter in step while swiping.
 */
package com.galriren.store.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class Gralleyphoto extends Activity {
    private ViewPager showphoto;
    private TextView numpic;
    /**
     * Holds the URLs from the "listurl" array in the "bundle" extra; its size is the total shown
     * in the page counter.
     */
    private List<String> imageurllist;
    private int position;
    /**
     * Holds one view per URL, in the same order as imageurllist; the adapter serves pages by index
     * from this list.
     */
    private List<PhotoView> mPhotoViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desban_gralleyphoto);
        showphoto = (ViewPager) findViewById(R.id.show_photo);
        numpic = (TextView) findViewById(R.id.num_pic);
        imageurllist = getIntent().getBundleExtra("bundle").getStringArrayList("listurl");
        // The picture that was tapped, where the pager starts; -1 when absent.
        position = getIntent().getIntExtra("position", -1);
        // The views must exist before the adapter is set, because getCount reads this list's size.
        setlistImageView(imageurllist);
        pageshow ps = new pageshow();
        showphoto.setAdapter(ps);
        showphoto.setCurrentItem(position);
        showphoto.addOnPageChangeListener(new selectlis());
    }

    /**
     * Inflates a view for each entry and starts a Glide load into it; an empty list yields no
     * pages.
     */
    public void setlistImageView(List<String> list) {
        //遍历所有图片给imageView赋值
        for (int i = 0; i < list.size(); i++) {
            PhotoView pv = (PhotoView) LayoutInflater.from(this).inflate(R.layout.photo_gallery_item, null);
            Glide
                    .with(Gralleyphoto.this)
                    .load(list.get(i)).into(pv);
            mPhotoViews.add(pv);
        }
    }

    class selectlis implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Shows the one-based page over the total; for example, position 2 with five URLs
            // gives "3/5".
            numpic.setText(""+(position+1)+"/"+imageurllist.size());//页码实时显示

        }

        @Override
        public void onPageSelected(int position) {//页码选择
        }

        @Override
        public void onPageScrollStateChanged(int state) {//页面状态改变时

        }
    }

    class pageshow extends PagerAdapter {

        @Override
        public int getCount() {//返回总数
            return mPhotoViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view lets the same instance be added again when the page returns,
            // since a view can have only one parent.
            container.removeView((PhotoView) object);//销毁视图
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//图片创建时
            // Returns the view itself as the page key, which isViewFromObject then compares by
            // identity.
            container.addView(mPhotoViews.get(position));
            return mPhotoViews.get(position);
        }


    }

}
