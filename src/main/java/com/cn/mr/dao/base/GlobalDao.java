/*
 * Base for the DAO singletons, holding one static SQLite handle that every subclass shares. initDB
 * or overrideInitDB must run before any query, because the methods use sqlLiteDB directly; endTra
 * commits whatever ran since beginTra.
 */
package com.cn.mr.dao.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GlobalDao {
	protected static SQLiteDatabase sqlLiteDB = null;
	
    /**
     * 执行修改类SQL语句
     * @param sql
     */
    public  void execute(String sql){
    	
    		sqlLiteDB.execSQL(sql);
    	
    }
	/**
	 * 开始事物
	 */
	public void beginTra() {
		sqlLiteDB.beginTransaction();
	}
	/**
	 * 结束事物
	 */
	public void endTra(){
		sqlLiteDB.setTransactionSuccessful();
		sqlLiteDB.endTransaction();
	}
	/**
	 * 不同类增加
	 * @param sql
	 * @param params
	 * @return
	 */
	public Cursor selectBySQL(String sql,String[] params){
		Cursor cursor = sqlLiteDB.rawQuery(sql,params);
		return cursor;
	}
	
	
	public void initDB(Context context){
		if(sqlLiteDB==null){
            sqlLiteDB = DbOpenHelper.openDatabase(context);
		}
	}
	
	public void overrideInitDB(Context context){
            sqlLiteDB = DbOpenHelper.openDatabase(context);
	}
}
