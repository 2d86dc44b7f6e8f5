/*
 * Feeds a ViewPager with one ImageView per design picture, all built up front in the constructor
 * rather than when a page is requested. Each view is tagged with its index and loads its picture
 * through Glide. A tap passes the full URL list and that index to ToLookBigPic. instantiateItem
 * and destroyItem only add and remove these prebuilt views, so paging itself inflates nothing.
 */
package com.galriren.store.page.DsBan.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galriren.store.R;
import com.galriren.store.event.ToLookBigPic;
import com.galriren.store.page.DsBan.bean.ResponBean;

import java.util.ArrayList;
import java.util.List;

public class BigPicgetAdapter extends PagerAdapter {

	private Context mContext;
	private ToLookBigPic lookBigPic;
	public List<ImageView> listimage;
	private List<ResponBean.DatasEntity.DesignPicsEntity> data;
	/**
	 * Filled by showImage in the same order as the views, so a view's position tag is also the
	 * index of its URL here.
	 */
	private ArrayList<String> listurl = new ArrayList<>();

	public BigPicgetAdapter(Context context, List<ResponBean.DatasEntity.DesignPicsEntity> data) {
		this.data = data;
		mContext = context;
		listimage = new ArrayList<>();
		// Must come after mContext is assigned, because showImage inflates and loads images with
		// it.
		listimage = showImage(this.data);
		lookBigPic = new ToLookBigPic(mContext);
	}

	public List<ImageView> showImage(List<ResponBean.DatasEntity.DesignPicsEntity> data) {
		List<ImageView> list = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.desban_myworkview_topviewpage_item, null);
			// The index is stored under a resource-id key so the shared ImageListen can read it
			// back from whichever view was tapped.
			imageView.setTag(R.id.position, i);
			ImageListen mListen = new ImageListen();
			imageView.setOnClickListener(mListen);
			listurl.add(data.get(i).getUrl());
			Glide.with(mContext).load(data.get(i).getUrl()).placeholder(R.drawable.empty_photo).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
			list.add(imageView);
		}
		return list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in listimage, so the same instance is re-added when the page comes back.
		container.removeView(listimage.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(listimage.get(position));
		return listimage.get(position);
	}

	class ImageListen implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag(R.id.position);
			lookBigPic.ShowBigPic(listurl, position, v);

		}
	}

}
