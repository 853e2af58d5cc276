/*
 * Checked exception whose status code defaults to -1 and is set only by the two constructors
 * taking one; GetToDownloadsFromWeb uses 0 and 1 to tell an empty catalogue from other failures.
 */
package com.cn.mr.util;

/**
 * Exception carrying an optional status code.
 */
public class BearException extends Exception {
	private static final long serialVersionUID = -2623309261327598087L;
	private int statusCode = -1;
	
    public BearException(Exception cause) {
        super(cause);
    }

	public BearException(String msg) {
		super(msg);
	}

	public BearException(String msg,int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public BearException(String msg, Exception cause) {
		super(msg, cause);
	}
	
	public BearException(String msg, Exception cause,int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	/**
	 * Returns statusCode or -1 if unavailable
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
