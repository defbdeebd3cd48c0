/*
 * Keeps a lazily created shared instance whose init stores the context and constructs a version 2
 * DBHelper.
 */
package com.evvavo.china.util.db;

import android.content.Context;

public class DataInit {
	public static DataInit instance;
	Context mContext;
	public static DataInit getInstance() {
		if(instance == null){instance = new DataInit();}
		return instance;
	}
	public void init(Context ctx){
		mContext = ctx;
		new DBHelper(ctx,2);
	}
}
