/*
 * Manages the single db_bear_user row, which holds a client id, its creation time in milliseconds
 * and the last app version seen, and asks a remote service for update packages.
 * DbOpenHelper.onCreate seeds the row through installSystem, so getSystemUser can read index 0.
 * insertOrUpdate chooses insert or update by whether _id is 0. getServerUpdateFilePath stores the
 * installed versionName when it has changed, then queries the update service and turns its XML
 * answer into a zip address or "NO".
 */
package com.cn.mr.dao.base.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.mr.dao.base.BaseDao;
import com.cn.mr.dao.base.GlobalDao;
import com.cn.mr.entity.SystemUser;
import com.cn.mr.http.util.HttpClient;
import com.cn.mr.http.util.Response;
import com.cn.mr.http.util.W3C_Util;
import com.cn.mr.util.Formater;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SystemUserDao  extends GlobalDao implements BaseDao  {
	
	private static final SystemUserDao systemUserDao = new SystemUserDao();
	
	public static  SystemUserDao getInstance(){  
		    return systemUserDao; 
	 }

		private static final String SELECT_CL = "select _id,clientid,clientidseqid,oldversion from db_bear_user";

		public Object insertOrUpdate(Object bean) {
			SystemUser ct = (SystemUser) bean;
			// An _id of 0 marks a bean that is not stored yet, since autoincrement keys start at
			// 1.
			if (ct.get_id() == 0) {
				return insertInto(bean);
			} else {
				update(bean);
				return bean;
			}
		}
		@Override
		public Object insertInto(Object insertBean) {
			beginTra();
			String insert = "insert into db_bear_user"
					+ "(clientid,clientidseqid,oldversion) values(?,?,?)";
			SystemUser ct = (SystemUser) insertBean;
			sqlLiteDB.execSQL(insert, new Object[] { ct.getClientid(),
					ct.getClientidseqid(), ct.getOldversion() });
			endTra();
			Cursor cursor = selectBySQL("select max(_id) from db_bear_user", null);
			if (cursor.moveToNext()) {
				ct.set_id(cursor.getInt(0));
			}
			cursor.close();
			return ct;
		}

		@Override
		public void update(Object updateBean) {
			beginTra();
			String update = "update db_bear_user set "
					+ "clientid=?,clientidseqid=?,oldversion=? where _id=?";
			SystemUser ct = (SystemUser) updateBean;
			sqlLiteDB.execSQL(update, new Object[] { ct.getClientid(),
					ct.getClientidseqid(), ct.getOldversion(), ct.get_id() });
			endTra();
		}

		@Override
		public List selectAll() {
			return selectBySql(SELECT_CL);
		}

		@Override
		public List selectBySql(String sql) {
			Cursor cursor = sqlLiteDB.rawQuery(sql, null);
			List rl = new ArrayList();
			while (cursor.moveToNext()) {
				rl.add(setSystemUser(cursor));
			}
			cursor.close();
			return rl;
		}

		// 实先唯一，所以为0
		public SystemUser getSystemUser() {
			// Throws IndexOutOfBoundsException if the table is empty; the seeding in onCreate puts
			// one row there.
			return (SystemUser) selectAll().get(0);
		}

		private SystemUser setSystemUser(Cursor cursor) {
			SystemUser ct = new SystemUser();
			ct.set_id(cursor.getInt(0));
			ct.setClientid(cursor.getString(1));
			ct.setClientidseqid(cursor.getString(2));
			ct.setOldversion(cursor.getString(3));
			return ct;
		}

		@Override
		public Object select(int _id) {
			return null;
		}

		@Override
		public int delete(Object deleteBean) {
			return 0;
		}

		@Override
		public int deleteById(int id) {
			return 0;
		}
		
		
		/**
		 * Uses the db passed from DbOpenHelper.onCreate instead of sqlLiteDB, which has not been
		 * set at that point.
		 */
		public void installSystem(SQLiteDatabase db){
			String insert = "insert into db_bear_user"
				+ "(clientid,clientidseqid,oldversion) values(?,?,?)";
			db.execSQL(insert, new Object[] { initClientid(),
					initClientidseqid(), initOldversion() });
		}
		
		private String initClientid(){
			return Formater.formatAsNumb(new Date());
		}
		
		private String initClientidseqid(){
			Date date = new Date();
			return date.getTime()+"";
		}
		
		private String initOldversion(){
			// Starts at "0", so the first update check treats any real versionName as changed.
			return "0";
		}
		/**
		 * 检查版本更新，返回更新包地址
		 * @param context
		 * @throws Exception
		 */
		public String getServerUpdateFilePath(Context context) throws Exception{
			this.initDB(context);
			String versionname = "";

            try {
				// If the package is not found, versionname stays empty: the stored version is left
				// unchanged and the request is sent with an empty oldversion.
				PackageInfo pi=context.getPackageManager().getPackageInfo("com.cn.mr.view", 0);
				versionname =  pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			SystemUser user = getSystemUser();
			if(!versionname.equals("") && !user.getOldversion().equals(versionname)){
				user.setOldversion(versionname);
				this.update(user);
			}
	        // The clientid and clientidseqid sent here are fixed literals; the values in the
	        // stored row are not used.
	        Response response = HttpClient.httpClient.get(
	        		"http://update.example/bearservice.asmx/getVersionInfo?clientid=UB01&clientidseqid=UB01_01&oldversion="
					+ versionname);
	        
			Document doc = response.asDocument();
			Element elem = doc.getDocumentElement();
			String rw = W3C_Util.getTextContent("string", elem);
			// A missing or empty answer, or "no" in any case, means no update; otherwise the text
			// names the package, e.g. an answer of v2 gives a path ending in Version/v2.zip.
			if(rw==null || rw.equals("") || (rw.toLowerCase().equals("no"))){
				return "NO";
			}else{
				return "http://update.example/Version/"+rw+".zip";
			}

		}
		
		



}
