/*
 * setList rebuilds the grid each time: it removes old children, starts a horizontal row for each
 * group of three URLs, adds square centre-cropped cells, and loads each URL with Glide. The first
 * cell size comes from the screen width, and onMeasure then resizes every cell from the width the
 * view is actually given.
 */
package com.galriren.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * The pictures of a work as a grid of square thumbnails, three to a row across the view's width; a
 * tap on one reports its index to the listener.
 */
public class MultiImageView extends LinearLayout {
    private static final int COLUMNS = 3;
    /**
     * This is four density-independent pixels, used as each cell's top and right margin.
     */
    private final int gap = (int) (4 * getResources().getDisplayMetrics().density);
    private PICOnItemClickListener mListener;

    public interface PICOnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(PICOnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three gaps come off because each cell has a right margin; at 1080 px width and a 12 px
        // gap, each cell is (1080 - 36) / 3 = 348 px.
        int size = (MeasureSpec.getSize(widthMeasureSpec) - gap * COLUMNS) / COLUMNS;
        // When the width is zero or too narrow, size is not positive and the cells keep the sizes
        // setList gave them.
        for (int i = 0; size > 0 && i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).getLayoutParams().width = size;
                row.getChildAt(j).getLayoutParams().height = size;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setList(List<String> urls) {
        removeAllViews();
        int size = (getResources().getDisplayMetrics().widthPixels - gap * COLUMNS) / COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < urls.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(0, gap, gap, 0);
            row.addView(image, lp);
            // Each click listener captures its own copy, so it reports the index of its own cell.
            final int position = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position);
                    }
                }
            });
            Glide.with(getContext()).load(urls.get(i)).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        }
    }
}
