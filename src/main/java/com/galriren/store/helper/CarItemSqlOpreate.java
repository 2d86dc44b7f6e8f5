/*
 * Keeps the shopping cart and the search history in a local SQLite database through one
 * SQLiteOpenHelper, built in the constructor; each method asks it for a readable or writable
 * database. Both tables are created with "if not exists" whenever the database opens, so the
 * schema lives in one place. Every cart column is stored as text, and foundall turns price and
 * amount back into numbers as it builds CarItemdbInfo objects. add and update share cartValues for
 * the nine columns both of them write; only add also sets the key and the item id.
 */
package com.galriren.store.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galriren.store.domain.CarItemdbInfo;
import com.galriren.store.domain.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite store: the shopping cart items and the search history, in the tables
 * "caritem" and "history".
 */
public class CarItemSqlOpreate {
	private Context context;
	/**
	 * Opens "bxz.db" on demand; every getWritableDatabase or getReadableDatabase call below goes
	 * through it.
	 */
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
			// A new database gets its tables the same way an opened one does, and the "if not
			// exists" clauses make running the statements twice harmless.
			onOpen(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// sqlId is the primary key the caller chooses; every other column, price and amount
			// included, is text, so numbers come back as strings.
			db.execSQL("create table if not exists caritem (sqlId text primary key, itemId text, itemName text,"
					+ " checkColor text, itemPath text, itemPrice text, itemSize text, addTime text, amount text,"
					+ " colorId text, sizeId text)");
			// History rows get an autoincrement id, which searchhistory sorts on to put the newest
			// search first.
			db.execSQL("create table if not exists history (id integer primary key autoincrement, content text, flag text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Adds a row to the local cart. */
	public void add(String sqlId, String itemId, String itemName, String checkColor, String itemPath,
			String itemPrice, String itemSize, String addTime, String amount, String colorId, String sizeId) {
		ContentValues values = cartValues(itemName, checkColor, itemPath, itemPrice, itemSize, addTime, amount,
				colorId, sizeId);
		// Only inserts set the key and the item id; update leaves both as they were.
		values.put("sqlId", sqlId);
		values.put("itemId", itemId);
		// The returned row id is not used, so a duplicate sqlId, which fails the primary key,
		// leaves the existing row unchanged.
		helper.getWritableDatabase().insert("caritem", null, values);
	}

	/** Changes the local cart row sqlId. */
	public void update(String sqlId, String itemName, String checkColor, String itemPath, String itemPrice,
			String itemSize, String addTime, String amount, String colorId, String sizeId) {
		// Rewrites all nine columns of the row whose sqlId matches; if no row matches, nothing
		// changes.
		helper.getWritableDatabase().update("caritem", cartValues(itemName, checkColor, itemPath, itemPrice,
				itemSize, addTime, amount, colorId, sizeId), "sqlId = ?", new String[] { sqlId });
	}

	/** Deletes the local cart row sqlId. */
	public void delete(String sqlId) {
		helper.getWritableDatabase().delete("caritem", "sqlId = ?", new String[] { sqlId });
	}

	/** The local cart, oldest row first. */
	public List<CarItemdbInfo> foundall() {
		List<CarItemdbInfo> list = new ArrayList<CarItemdbInfo>();
		// The rows are sorted by addTime as text, so oldest-first holds only while the stored time
		// strings sort in time order.
		Cursor c = helper.getReadableDatabase().query("caritem", null, null, null, null, null, "addTime");
		while (c.moveToNext()) {
			// Price and amount are parsed back from text: a row saved with price "12.5" and amount
			// "2" yields 12.5 and 2.
			list.add(new CarItemdbInfo(c.getString(c.getColumnIndex("sqlId")), c.getString(c.getColumnIndex("itemId")),
					c.getString(c.getColumnIndex("itemName")), c.getString(c.getColumnIndex("checkColor")),
					c.getString(c.getColumnIndex("itemPath")), Double.parseDouble(c.getString(c.getColumnIndex("itemPrice"))),
					c.getString(c.getColumnIndex("itemSize")), c.getString(c.getColumnIndex("addTime")),
					Integer.parseInt(c.getString(c.getColumnIndex("amount"))), c.getString(c.getColumnIndex("colorId")),
					c.getString(c.getColumnIndex("sizeId"))));
		}
		// The cursor is closed before the list is returned, so the caller gets plain objects that
		// are not tied to the database.
		c.close();
		return list;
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
		// Ordering by "id desc" returns searches saved as ids 1, 2, 3 in the order 3, 2, 1.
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
		// A null where clause deletes every row but keeps the table, so later inserts still work.
		helper.getWritableDatabase().delete(table, null, null);
	}

	/**
	 * Builds the columns that add and update share; the key and item id are left to add.
	 */
	private ContentValues cartValues(String itemName, String checkColor, String itemPath, String itemPrice,
			String itemSize, String addTime, String amount, String colorId, String sizeId) {
		ContentValues values = new ContentValues();
		values.put("itemName", itemName);
		values.put("checkColor", checkColor);
		values.put("itemPath", itemPath);
		values.put("itemPrice", itemPrice);
		values.put("itemSize", itemSize);
		values.put("addTime", addTime);
		values.put("amount", amount);
		values.put("colorId", colorId);
		values.put("sizeId", sizeId);
		return values;
	}
}
