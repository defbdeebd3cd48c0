/*
 * Opens yoga.db at the version the caller passes and creates three tables, each with an
 * autoincrement id and one text column: city names and two separate search histories.
 */
package com.evvavo.china.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: chosen cities and the search histories that DBDaoUtil reads and
 * writes.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, int version) {
		super(context, "yoga.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists city(c_id integer primary key autoincrement, city_name text)");
		db.execSQL("create table if not exists search(s_id integer primary key autoincrement, s_content text)");
		db.execSQL("create table if not exists club_search(s_id integer primary key autoincrement, s_content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only reruns the create statements, and "if not exists" keeps existing tables
		// with their rows and columns, so only tables newly added to onCreate appear.
		onCreate(db);
	}
}
