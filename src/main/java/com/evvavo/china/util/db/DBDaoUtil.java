/*
 * Wraps one writable SQLite connection, opened in the constructor through the helper at version 2,
 * with plain queries, inserts and deletes on three tables: a city list, a gym search history and a
 * club search history. Every method works on that one shared handle, so all of them need the
 * connection still open and none can be used after clostDB.
 */
package com.evvavo.china.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBDaoUtil {
	DBHelper helper;
	SQLiteDatabase db;

	public DBDaoUtil(Context context){
		// Passes 2 as the database version, the same value DataInit uses.
		helper=new DBHelper(context,2);
		db=helper.getWritableDatabase();
	}

	/**
	 * 查询城市
	 */
	public ArrayList<String> getCity(){
		ArrayList<String> list=new ArrayList<String>();
		String sql="select city_name FROM city";
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询数据库中的适合的城市
	 */
	public ArrayList<String> getCity(String s){
		ArrayList<String> list=new ArrayList<String>();
		String sql="select city_name FROM city where city_name like ?";
		// Matches city names that contain s anywhere; s is bound as an argument, but any % or _
		// inside it still acts as a wildcard.
		Cursor cursor=db.rawQuery(sql,new String[]{"%"+s+"%"});
		while(cursor.moveToNext()){
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * 保存城市
	 */
	public void insertCity(String str){
		String sql="insert into city(city_name) values(?)";
		db.execSQL(sql,new Object[]{str});
	}

	/***********************************************  GYM搜索记录  *****************************************************/
	public void insertSearch(String str){
		String sql="insert into search(s_content) values(?)";
		db.execSQL(sql,new Object[]{str});
	}
	public void clearSearch(){
		String sql="delete from search";
		db.execSQL(sql);
	}
	public ArrayList<String>getHistory(){
		ArrayList<String> list=new ArrayList<String>();
		// Unlike getClubHistory, repeated search strings come back only once here.
		String sql="select distinct(s_content) FROM search order by s_id desc";
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			list.add(cursor.getString(0));
		}
		return list;
	}

	/***********************************************  club搜索记录  *****************************************************/
	public void insertClubSearch(String str){
		String sql="insert into club_search(s_content) values(?)";
		db.execSQL(sql,new Object[]{str});
	}
	public void clearClubSearch(){
		String sql="delete from club_search";
		db.execSQL(sql);
	}
	public ArrayList<String>getClubHistory(){
		ArrayList<String> list=new ArrayList<String>();
		// Every row is returned, duplicates included, highest s_id first.
		String sql="select s_content FROM club_search order by s_id desc";
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			list.add(cursor.getString(0));
		}
		return list;
	}

	public void clostDB(){
		db.close();
	}
}
