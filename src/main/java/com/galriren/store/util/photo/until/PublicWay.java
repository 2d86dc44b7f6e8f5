/*
 * Static shared values: a number preset to 9 and a global list of activities.
 */
package com.galriren.store.util.photo.until;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
