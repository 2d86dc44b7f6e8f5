package com.galriren.store.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.galriren.store.util.Gralleyphoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a work's pictures in the picture viewer (Gralleyphoto) at the one that was tapped,
 * growing it out of the tapped view.
 */
public class ToLookBigPic {
    private Context mContext;

    public ToLookBigPic(Context context) {
        mContext = context;
    }

    public void ShowBigPic(List<String> urls, int position, View v) {
        Bundle bundle = new Bundle();
        // putStringArrayList needs an ArrayList, hence the copy. A null urls throws here, before
        // anything opens.
        bundle.putStringArrayList("listurl", new ArrayList<String>(urls));
        Intent intent = new Intent(mContext, Gralleyphoto.class);
        intent.putExtra("bundle", bundle);
        // position must lie within urls, since the viewer starts at that picture.
        intent.putExtra("position", position);
        // The viewer grows from the tapped view's full bounds, starting at its top-left corner.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0,
                v.getWidth(), v.getHeight());
        mContext.startActivity(intent, options.toBundle());
    }
}
