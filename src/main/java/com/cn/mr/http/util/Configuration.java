/*
 * Holds fixed client settings as constants and static getters: service endpoints, the base URLs
 * that GetToDownloadsFromWeb prefixes onto encoded image and video names, HTTP timeouts, retry
 * count and user agent. Proxy and client URL getters return 0 or null, meaning no value is set,
 * and getServerURL returns the catalogue endpoint.
 */
package com.cn.mr.http.util;

 /**
 * The central configuration class
 */
public class Configuration {
	public final static String Clientid="UB01";
	public final static String Clientidseqid="UB01_01";
	public static final boolean DALVIK=false;
	public static final String GET_URL="http://video-service.example/bearservice.asmx/getAllVideoInfor?videotype=1";
	public static final String MORE = "http://video-service.example/bearservice.asmx/getmoreInfo?clientid=11d";
	public static final String ABOUTUS = "http://video-service.example/aboutus.html";
	/**
	 * Ends with a slash because encoded file names are appended directly.
	 */
	public static final String IMG_URL="http://video-service.example/ImageAndroid/";
	public static final String VIDEO_URL="http://video-service.example/Video/";
	public static boolean isDalvik(){
		return DALVIK;
	}

	public static int getConnectionTimeout(){
		return 20000;
	}
	public static int getReadTimeout(){
		return 40000;
	}
	public static boolean getDebug(){
		return false;
	}
    public static String getUserAgent(){
    	return"weibo4j http://open.t.sina.com.cn/ /{weibo4j.clientVersion}";
    }
    public static int getRetryCount(){
    	return 3;
    }

    public static int getProxyPort(){
    	return 0;
    }
    public static String getProxyHost(){
    	return null;
    }
    
    public static String getProxyUser(){
    	return null;
    }
    
    public static String getProxyPassword(){
    	return null;
    }
    /**
     * @return Url for client
     */
    public static String getClientURL(){
    	return null;
    }
    
    public static String getServerURL(){
    	return GET_URL;
    }

}
