/*
 * Opens the SQLite file newzcf.db at schema version 1 through one shared helper, and lets callers
 * run raw SQL on it. getInstance keeps a single instance bound to the application context. It
 * builds a new one only when the passed context leads to a different application context.
 */
package com.seltevik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the requestcache table records when each cached request was fetched.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper instance;
	private final Context context;

	private DBHelper(Context context) {
		super(context, "newzcf.db", null, 1);
		this.context = context;
	}

	public static synchronized DBHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new DBHelper(app);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table requestcache (_id integer primary key autoincrement, url text, content_type text, timestamp integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising the version drops requestcache with every cached row, then recreates it empty.
		db.execSQL("drop table if exists requestcache");
		onCreate(db);
	}

	public void ExecSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}
}
