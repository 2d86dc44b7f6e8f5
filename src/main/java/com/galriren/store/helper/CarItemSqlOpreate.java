package com.galriren.store.helper;

import android.content.Context;

/**
 * The app's local SQLite store: the shopping cart items and the search history, in the tables
 * "caritem" and "history".
 */
public class CarItemSqlOpreate {
	private Context context;

	public CarItemSqlOpreate(Context context) {
		this.context = context;
	}
}
