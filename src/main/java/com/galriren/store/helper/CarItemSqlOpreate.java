package com.galriren.store.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galriren.store.domain.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite store: the shopping cart items and the search history, in the tables
 * "caritem" and "history".
 */
public class CarItemSqlOpreate {
	private Context context;
	private DbHelper helper;

	public CarItemSqlOpreate(Context context) {
		this.context = context;
		helper = new DbHelper(context);
	}

	static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "bxz.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onOpen(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			db.execSQL("create table if not exists history (id integer primary key autoincrement, content text, flag text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Saves a search: what was searched and what for ("商品" or "设计师"). */
	public void addhistory(String content, String flag) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("flag", flag);
		helper.getWritableDatabase().insert("history", null, values);
	}

	/** The saved searches, the latest first. */
	public List<HistoryInfo> searchhistory() {
		List<HistoryInfo> list = new ArrayList<HistoryInfo>();
		Cursor c = helper.getReadableDatabase().query("history", null, null, null, null, null, "id desc");
		while (c.moveToNext()) {
			HistoryInfo info = new HistoryInfo();
			info.setContent(c.getString(c.getColumnIndex("content")));
			info.setFlag(c.getString(c.getColumnIndex("flag")));
			list.add(info);
		}
		c.close();
		return list;
	}

	/** Empties one table ("caritem" or "history"). */
	public void cleanTable(String table) {
		helper.getWritableDatabase().delete(table, null, null);
	}
}
