/*
 * Common contract for the table DAOs: raw SQL, insert, update, list queries, lookup and delete by
 * _id, and a parameterised query that returns a Cursor.
 */
package com.cn.mr.dao.base;

import android.database.Cursor;

import java.util.List;

public interface BaseDao {
	
	void execute(String sql);
	
	Object insertInto (Object insertBean);
	
	void update(Object beanobject);

	List selectAll();
	
	List selectBySql(String sql);
	
	Object select(int _id);
	
	/**
	 * 不同类增加
	 * @param sql
	 * @param params
	 * @return
	 */
	public Cursor selectBySQL(String sql,String[] params);
	
	int delete(Object object);
	
	int deleteById(int _id);

}
