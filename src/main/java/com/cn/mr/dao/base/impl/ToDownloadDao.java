package com.cn.mr.dao.base.impl;

import android.database.Cursor;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.BaseDao;
import com.cn.mr.dao.base.GlobalDao;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.util.DownloadFilesSingleThread;
import com.cn.mr.util.DownloadUtil;
import com.cn.mr.util.SDCardUtil;

import java.util.ArrayList;
import java.util.List;

public  class ToDownloadDao extends GlobalDao implements BaseDao{
	private static final ToDownloadDao toDownloadDao = new ToDownloadDao();
	/**
	 * Column order here is what setToDownload reads by index 0 to 13, so a column added or moved
	 * here must be matched there.
	 */
	private static final String SELECT_CL = "select _id,movie_name,movie_size,play_time,img_name,start_pos,end_pos,compelete_size,url,server_id,threadId,state,is_delete,dmsg from to_download";
	public static ToDownloadDao getInstance(){
		return toDownloadDao;
	}
	/**
	 * An _id of 0 marks a bean that was never stored. The insert path returns the same bean with
	 * its new id set, and the update path returns the bean unchanged.
	 */
	public Object insertOrUpdate(Object bean) {
		ToDownload ct = (ToDownload)bean;
		Object o ;
		if(ct.get_id() == 0){
			o = insertInto(bean);
		}else{
			update(bean);
			o=bean;
		}
		return o;
	}

	public Object insertInto(Object insertBean) {
		beginTra();
		// server_id comes first here, unlike SELECT_CL; only the order of the parameter array
		// below has to match. _id is left for the database to assign.
		String insert = "insert into to_download(server_id,movie_name,movie_size,play_time,img_name,start_pos,end_pos,compelete_size,url,threadId,state,is_delete,dmsg) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		ToDownload ct = (ToDownload) insertBean;
		sqlLiteDB.execSQL(insert,new Object[]{ct.getServer_id(),ct.getMovie_name(),ct.getMovie_size(),ct.getPlay_time(),ct.getImg_name(),ct.getStart_pos(),ct.getEnd_pos(),ct.getCompelete_size(),ct.getUrl(),ct.getThreadId(),ct.getState(),ct.getIs_delete(),ct.getDmsg()});
		// The new row's id is read back as the largest _id in the table and set on the same bean
		// that is returned. It is read before the transaction ends, so no other insert comes between.
		Cursor cursor = selectBySQL("select max(_id) from to_download", null);
		if(cursor.moveToNext()){
			ct.set_id(cursor.getInt(0));
		}
		cursor.close();
		endTra();
		return ct;
	}

	public void update(Object updateBean) {
		beginTra();
		// The parameter array ends with the bean's _id, which fills the where clause, so a bean
		// with _id 0 updates nothing.
		String update = "update to_download set server_id=?,movie_name=?,movie_size=?,play_time=?,img_name=?,start_pos=?,end_pos=?,compelete_size=?,url=?,threadId=?,state=?,is_delete=?,dmsg=? where _id=?";
		ToDownload ct = (ToDownload) updateBean;
		sqlLiteDB.execSQL(update,new Object[]{ct.getServer_id(),ct.getMovie_name(),ct.getMovie_size(),ct.getPlay_time(),ct.getImg_name(),ct.getStart_pos(),ct.getEnd_pos(),ct.getCompelete_size(),ct.getUrl(),ct.getThreadId(),ct.getState(),ct.getIs_delete(),ct.getDmsg(),ct.get_id()});
		endTra();
	}

	public List selectAll() {
		return selectBySql(SELECT_CL+" "+"where is_delete=0");
	}

	/**
	 * Runs the SQL with no bind arguments and returns an empty list, never null, when nothing
	 * matches. The query must return columns in SELECT_CL order, because setToDownload reads them
	 * by position.
	 */
	public List selectBySql(String sql) {
		Cursor cursor = sqlLiteDB.rawQuery(sql,null);
		List rl = new ArrayList();
		while(cursor.moveToNext()){
			rl.add(setToDownload(cursor));
		}
		cursor.close();
		return rl;
	}

	/**
	 * Returns null both when no row has this id and when the row is soft-deleted.
	 */
	public Object select(int _id) {
		Cursor cursor = sqlLiteDB.rawQuery(SELECT_CL+" "+"where _id=? and is_delete=0",new String[]{_id+""});
		ToDownload tDownload = null;
		if(cursor.moveToNext()){
			tDownload = setToDownload(cursor);
		}
		cursor.close();
		return tDownload;
	}

	/**
	 * videoPrice has no column, so every bean built here has videoPrice 0.
	 */
	private ToDownload setToDownload(Cursor cursor) {
		ToDownload ct = new ToDownload();
		ct.set_id(cursor.getInt(0));
		ct.setMovie_name(cursor.getString(1));
		ct.setMovie_size(cursor.getString(2));
		ct.setPlay_time(cursor.getString(3));
		ct.setImg_name(cursor.getString(4));
		ct.setStart_pos(cursor.getInt(5));
		ct.setEnd_pos(cursor.getInt(6));
		ct.setCompelete_size(cursor.getInt(7));
		ct.setUrl(cursor.getString(8));
		ct.setServer_id(cursor.getInt(9));
		ct.setThreadId(cursor.getInt(10));
		ct.setState(cursor.getInt(11));
		ct.setIs_delete(cursor.getInt(12));
		ct.setDmsg(cursor.getString(13));
		return ct;
	}
	public List selectByServerId(int server_id){
		return selectBySql(SELECT_CL+" "+"where is_delete=0 and server_id="+server_id);
	}
	/**
	 * Returns one bean per server_id. SQLite fills the ungrouped columns from one row of each
	 * group.
	 */
	public List selectGroupByServerId(){
		return selectBySql(SELECT_CL+" "+"where is_delete=0 group by server_id");
	}
	/**
	 * Column 7 is the sum over all rows of a server, so for example rows with 100 and 250 give one
	 * bean whose compelete_size is 350. There is no is_delete filter, so soft-deleted rows are
	 * counted too.
	 */
	public List<ToDownload> getListForWin(){
		String sql = "select _id,movie_name,movie_size,play_time,img_name,start_pos,end_pos,sum(compelete_size),url,server_id,threadId,state,is_delete,dmsg from to_download group by server_id";
		return selectBySql(sql);
	}
	/**
	 * Same total as getListForWin for one server; returns null when that server has no rows.
	 */
	public ToDownload getListForWinOl(int server_id){
		String sql = "select _id,movie_name,movie_size,play_time,img_name,start_pos,end_pos,sum(compelete_size),url,server_id,threadId,state,is_delete,dmsg from to_download where server_id="+server_id+" group by server_id";
		List list = selectBySql(sql);
		if(list!=null&&list.size()>0){
			return (ToDownload)list.get(0);
		}
		return null;
	}
	/**
	 * Soft-deletes every row of the server and returns 1 whether or not any row matched.
	 */
	public int deleteByServerId(int server_id){
		beginTra();
		sqlLiteDB.execSQL("update to_download set is_delete=1 where server_id="+server_id);
		endTra();
		return 1;
	}
	public int delete(Object deleteBean) {
		ToDownload ct = (ToDownload) deleteBean;
		return deleteById(ct.get_id());
	}
	public int deleteById(int id){
		beginTra();
		sqlLiteDB.execSQL("update to_download set is_delete=1 where _id="+id);
		endTra();
		return 1;
	}
	/**
	 * Removes the server's rows for good, so they are gone from getListForWin totals as well.
	 */
	public int deleteByServerIdCd(int server_id){
		beginTra();
		sqlLiteDB.execSQL("delete from to_download where server_id="+server_id);
		endTra();
		return 1;
	}
	/**
	 * Only the row with this bean's _id is deleted, not the other rows of its server. The download
	 * is paused and dropped before the row and files are removed.
	 */
	public int deleteCd(Object deleteBean) {
		ToDownload ct = (ToDownload) deleteBean;
		Object ob = SystemService.Downloads.get(ct.getServer_id());
		if(ob!=null){
			DownloadFilesSingleThread  dfst = (DownloadFilesSingleThread) ob;
			dfst.pause();
			SystemService.Downloads.remove(ct.getServer_id());
		}
		// Between retries the download waits in the queue, not in Downloads.
		SystemService.removeDownloadTask(ct.getServer_id());
		
		beginTra();
		sqlLiteDB.execSQL("delete from to_download where _id="+ct.get_id());
		endTra();
		String[] paths = DownloadUtil.getDownloadLocalPath(ct);
		SDCardUtil.getInstance().delFile(paths[0]);
		SDCardUtil.getInstance().delFile(paths[1]);
		return 1;
	}
	/**
	 * Each bean is inserted in its own transaction and gets its new _id set; a null or empty list
	 * does nothing.
	 */
	public void saveTos(List tos) {
		if(tos!=null&&tos.size()>0){
			for(int i=0;i<tos.size();i++){
				insertInto(tos.get(i));
			}
		}
	}
	/**
	 * Sets the state on every row of the server, including soft-deleted ones.
	 */
	public void updateState(int state,int server_id){
		 beginTra();
		 sqlLiteDB.execSQL("update to_download set state="+state+" where server_id="+server_id);
		 endTra();
	 }
	/***
	 * 写下载文件总长度
	 */
	public void updateMovie_size(int movie_size,int server_id){
		 beginTra();
		 sqlLiteDB.execSQL("update to_download set movie_size='"+movie_size+"' where server_id="+server_id);
		 endTra();
	 }
	/***
	 * 设置一个下载error
	 */
	public ToDownload setError(ToDownload toDownload,String errorMsg){
		toDownload.setState(SystemService.DOWN_ERROR);
		toDownload.setDmsg(errorMsg);
		// Writes to every row with this server_id, not only this bean's _id. errorMsg is bound as
		// a parameter, so quotes inside it are kept as they are.
		String sql = "update to_download set state=5,dmsg=? where server_id="+toDownload.getServer_id();
		sqlLiteDB.execSQL(sql,new Object[]{errorMsg});
		return toDownload;
	}
	/***
	 * 设置提示信息
	 */
	public ToDownload setMsg(ToDownload toDownload,String msg){
		// A null bean is returned as null and nothing is written.
		if(toDownload!=null){
			toDownload.setDmsg(msg);
			String sql = "update to_download set dmsg=? where server_id="+toDownload.getServer_id();
			sqlLiteDB.execSQL(sql,new Object[]{msg});
		}
		return toDownload;
	}
}
