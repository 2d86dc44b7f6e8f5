/*
 * Builds the Intent that the picture viewer expects: a Bundle under "bundle" holding the "listurl"
 * string list, and an int "position". It then starts the viewer with a scale-up animation from the
 * tapped view's bounds. The constructor does all of this; there is no other method.
 */
package com.galriren.store.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.galriren.store.util.Gralleyphoto;

import java.util.ArrayList;

/**
 * Opens one picture large in the picture viewer (Gralleyphoto), growing it out of the view that
 * was tapped.
 */
public class LookBigPic {

	public LookBigPic(Activity activity, String url, View v) {
		// The viewer reads a list, so the single URL is wrapped in a one-element list.
		ArrayList<String> listurl = new ArrayList<String>();
		listurl.add(url);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("listurl", listurl);
		Intent intent = new Intent(activity, Gralleyphoto.class);
		intent.putExtra("bundle", bundle);
		// Position 0 is the only valid index in a one-element list.
		intent.putExtra("position", 0);
		// The offsets 0, 0 together with the view's width and height make the new screen grow out
		// of the whole tapped view.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0,
				v.getWidth(), v.getHeight());
		// ActivityCompat starts the activity without the options on platform versions that cannot
		// use them.
		ActivityCompat.startActivity(activity, intent, options.toBundle());
	}
}
