/*
 * Holds one user record, an integer _id plus clientid, clientidseqid and oldversion strings, each
 * read and written through a plain getter and setter with no checks.
 */
package com.cn.mr.entity;

public class SystemUser {
	private int _id;
	private String clientid;
	private String clientidseqid;
	
	private String oldversion;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getClientidseqid() {
		return clientidseqid;
	}

	public void setClientidseqid(String clientidseqid) {
		this.clientidseqid = clientidseqid;
	}

	public String getOldversion() {
		return oldversion;
	}

	public void setOldversion(String oldversion) {
		this.oldversion = oldversion;
	}
	
}
