/*
 * Singleton access to the had_download table of finished downloads. Writes run inside
 * beginTra/endTra on GlobalDao's shared handle. Deletes are soft, setting is_delete to 1, and
 * selectAllNotDelete and selectByServerId filter those rows out. Every read selects the same eight
 * columns in a fixed order that setHadDownload maps back by index, so the SELECT lists and that
 * mapper must change together.
 */
package com.cn.mr.dao.base.impl;

import android.database.Cursor;

import com.cn.mr.dao.base.BaseDao;
import com.cn.mr.dao.base.GlobalDao;
import com.cn.mr.entity.HadDownload;

import java.util.ArrayList;
import java.util.List;

public class HadDownloadDao  extends GlobalDao implements BaseDao {
	
	private static final HadDownloadDao hadDownloadDao = new HadDownloadDao();
	
	public static  HadDownloadDao getInstance(){  
		    return hadDownloadDao; 
	 }
		
	@Override
	public Object insertInto(Object insertBean) {
		String insert = "insert into had_download"
						+"(server_id,movie_name,movie_size,play_time,img_path,is_delete,movie_path)"
						+ " values(?,?,?,?,?,?,?)";
		HadDownload ct =  (HadDownload)insertBean;
		beginTra() ;
		sqlLiteDB.execSQL(insert,new Object[]{ct.getServer_id(),ct.getMovie_name(),ct.getMovie_size(),ct.getPlay_time(),ct.getImg_path(),ct.getIs_delete(),ct.getMovie_path()});
		// The new _id is read back as max(_id) inside the same transaction; with autoincrement
		// keys this is the row just added, e.g. after rows 1 to 4 it sets _id 5.
		Cursor cursor = selectBySQL("select max(_id) from had_download",null);
		if (cursor.moveToNext()) {
			ct.set_id(cursor.getInt(0));
		}
		cursor.close();
		endTra();
		return ct;
	}

	@Override
	public void update(Object updateBean) {
		beginTra();
		String update = "update had_download set "
				+ "server_id=?,movie_name=?,movie_size=?,play_time=?,img_path=?,is_delete=?,movie_path=?"
					+ " where _id=?";
		HadDownload ct =  (HadDownload)updateBean;
		sqlLiteDB.execSQL(update,new Object[]{ct.getServer_id(),ct.getMovie_name(),ct.getMovie_size(),ct.getPlay_time(),ct.getImg_path(),ct.getIs_delete(),ct.getMovie_path(),ct.get_id()});
		endTra();
	}

	@Override
	public List selectAll() {
		String selDade = "select _id,movie_name,movie_size,play_time,img_path,is_delete,server_id,movie_path from had_download";
		return selectBySql(selDade);
	}
	/**
	 * 未删除的
	 * @return
	 */
	public List selectAllNotDelete() {
		String selDade = "select _id,movie_name,movie_size,play_time,img_path,is_delete,server_id,movie_path from had_download where is_delete=0";
		return selectBySql(selDade);
	}

	@Override
	public List selectBySql(String sql) {
		// Any query passed here must return the eight columns in setHadDownload's order.
		Cursor cursor = sqlLiteDB.rawQuery(sql,null);
		List rl = new ArrayList();
		while (cursor.moveToNext()) {
			rl.add(setHadDownload(cursor));
		}
		cursor.close();
		return rl;
	}

	@Override
	public Object select(int _id) {
		Cursor cursor = sqlLiteDB.rawQuery("select _id,movie_name,movie_size,play_time,img_path,is_delete,server_id,movie_path from had_download where _id=?", new String[]{_id+""});
		HadDownload ct = null;
		if (cursor.moveToNext()) {
			ct = setHadDownload(cursor);
		}
		cursor.close();
		return ct;
	}
	
	public Object selectByServerId(int server_id) {
		// Returns the first non-deleted row for that server id, or null if there is none.
		Cursor cursor = sqlLiteDB.rawQuery("select _id,movie_name,movie_size,play_time,img_path,is_delete,server_id,movie_path from had_download where is_delete=0 and server_id=?", new String[]{server_id+""});
		HadDownload ct = null;
		if (cursor.moveToNext()) {
			ct = setHadDownload(cursor);
		}
		cursor.close();
		return ct;
	}
	@Override
	public int delete(Object deleteBean) {
		beginTra();
		HadDownload ct = (HadDownload)deleteBean;
		// Soft delete: only is_delete changes, and 1 is returned whether or not a row matched.
		sqlLiteDB.execSQL("update had_download set is_delete=1 where _id="+ct.get_id());
		endTra();
		return 1;
	}

	@Override
	public int deleteById(int id) {
		beginTra();
		sqlLiteDB.execSQL("update had_download set is_delete=1 where _id="+id);
		endTra();
		return 1;
	}
	
	/**
	 * Indexes follow the SELECT lists: 0 _id, 1 movie_name, 2 movie_size, 3 play_time, 4 img_path,
	 * 5 is_delete, 6 server_id, 7 movie_path; server_id comes after is_delete, unlike the table
	 * definition.
	 */
	private HadDownload setHadDownload(Cursor cursor){
		HadDownload ct = new HadDownload();
		ct.set_id(cursor.getInt(0));
		ct.setMovie_name(cursor.getString(1));
		ct.setMovie_size(cursor.getString(2));
		ct.setPlay_time(cursor.getString(3));
		ct.setImg_path(cursor.getString(4));
		ct.setIs_delete(cursor.getInt(5));
		ct.setServer_id(cursor.getInt(6));
		ct.setMovie_path(cursor.getString(7));
		return ct;
	}


	
	
}
