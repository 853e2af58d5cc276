/*
 * Creates and upgrades the app's SQLite database and hands out one shared writable connection.
 * onCreate builds three tables (the download queue, the finished downloads and a system-user
 * table), then seeds a single row through SystemUserDao. onUpgrade drops all three and recreates
 * them, so any version bump discards stored data. openDatabase caches the first connection in a
 * static field, which GlobalDao then shares.
 */
package com.cn.mr.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn.mr.dao.base.impl.SystemUserDao;

public class DbOpenHelper extends SQLiteOpenHelper {

	public static  final String DB_DBNAME = "db_unluckybear";
	public static  final String DB_TO_DOWNLOAD = "to_download";//待下载
	public static  final String DB_HAD_DOWNLOAD = "had_download";//已下载
	
	public static  final String DB_SYSTEM = "db_bear_user";//系统用户
	
	
	public static final int VERSION = 1;//版本号
	/**
	 * Opened once by openDatabase; later calls return this handle whatever context they pass.
	 */
	private static SQLiteDatabase dbInstance;//建一个私有的数据库实例
	public DbOpenHelper(Context context) {
		this(context, DB_DBNAME, null, VERSION);
		
	}
	
	public DbOpenHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);//完整的重载,允许自己定义CursorFactory
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {//创建时做的事
		 // One buffer serves all three CREATE statements and is cleared with setLength(0) between
		 // them.
		 StringBuffer tableCreate = new StringBuffer();
		 tableCreate.append("create table ").append(DB_TO_DOWNLOAD).append(" (")
	    	       .append("_id integer primary key autoincrement,")
	    	       .append("server_id integer,")//下载表的ID索引
	    	       .append("movie_name text,")//电影名
	    	       .append("movie_size text,")//电影大小
	    	       .append("play_time text,")//播放时间
	    	       .append("img_name text,")//图片名称
	    	       .append("start_pos integer, ")//下载开始位置
	    	       .append("end_pos integer,")//下载结束位置
	    	       .append("compelete_size integer,")//已完成大小
	    	       .append("url text,")//URL地址
	    	       .append("threadId int,")//下载线程ID
	    	       .append("state int,")//下载状态
	    	       .append("is_delete int,")//删除标记
	    	       .append("dmsg text")//下载状态说明
	    	       .append(")");
			 db.execSQL(tableCreate.toString());
			 
		tableCreate.setLength(0) ;     
		//已下载表
		tableCreate.append("create table ").append(DB_HAD_DOWNLOAD).append(" (")
	    	       .append("_id integer primary key autoincrement,")
	    	       .append("server_id integer,")
	    	       .append("movie_name text,")
	    	       .append("movie_size text,")
	    	       .append("play_time text,")
	    	       .append("img_path text,")
	    	       .append("is_delete integer,")//默认0，删除1
	    	       .append("movie_path text")//本地路径，用于播放器的播放路径
	    	       .append(")");
		 db.execSQL(tableCreate.toString());
		 
		 
		tableCreate.setLength(0) ;     
		/*******系统初始化表********************/
		tableCreate.append("create table ").append(DB_SYSTEM).append(" (")
	    	       .append("_id integer primary key autoincrement,")
	    	       .append("clientid text,")//客户端标识
	    	       .append("clientidseqid text,")//创建时的毫秒时间
	    	       .append("oldversion text")//版本号    
	    	       .append(")");
		 // The seed insert that follows takes this db handle because onCreate runs inside
		 // getWritableDatabase, before openDatabase or GlobalDao have stored any connection.
		 db.execSQL(tableCreate.toString());
		 
		//系统初始化 
		SystemUserDao.getInstance().installSystem(db);
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//版本更新时的操作
		 db.execSQL("drop table if exists "+DB_TO_DOWNLOAD);
		 db.execSQL("drop table if exists "+DB_HAD_DOWNLOAD);
		 db.execSQL("drop table if exists "+DB_SYSTEM);
		 // Rebuilding through onCreate reseeds the system row with a new client id and an
		 // oldversion of "0".
		 onCreate(db);
	}
	 
	public static SQLiteDatabase openDatabase(Context context){
		if(dbInstance==null){  
			dbInstance = new DbOpenHelper(context).getWritableDatabase();
		}  
		return dbInstance;  
	}
	

}
