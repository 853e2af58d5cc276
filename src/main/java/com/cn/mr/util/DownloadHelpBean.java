package com.cn.mr.util;

import com.cn.mr.entity.ToDownload;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelpBean {

	private String urlstr;
	private String fileName; //包括类型
	private int fileSize;
	private List<ToDownload> downList;
	private String localfile;
	private int server_id;
	private int state = 1;
	
	private String localImg;
	private String urlImg;
	
	
	/**
	 * The list is taken as a raw type and may be null; addDownloadItem creates one on first use.
	 */
	public DownloadHelpBean(int server_id, String urlstr, String filename, List downList) {
		super();
		this.server_id = server_id;
		this.urlstr = urlstr;
		this.fileName = filename;
		this.downList = downList;
	}
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getUrlstr() {
		return urlstr;
	}
	public void setUrlstr(String urlstr) {
		this.urlstr = urlstr;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public List<ToDownload> getDownList() {
		return downList;
	}
	public void setDownList(List<ToDownload> downList) {
		this.downList = downList;
	}
	
	public void addDownloadItem(ToDownload toDownload){
		if(this.downList == null)
			this.downList = new ArrayList<ToDownload>();
		this.downList.add(toDownload);
	}
	
	/**
	 * Needs a non-null list, otherwise it throws NullPointerException; an empty list gives 0. For
	 * example, segments with 300 and 500 bytes done give 800.
	 */
	public int getCompeleteSize(){
		int compeleteSize = 0;
		for (int i = 0; i < this.downList.size(); i++) {
			ToDownload info = this.downList.get(i);
			compeleteSize += info.getCompelete_size();
		}
		
		return compeleteSize;
	}
	public String getLocalfile() {
		return localfile;
	}
	public void setLocalfile(String localfile) {
		this.localfile = localfile;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getServer_id() {
		return server_id;
	}
	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}
	public String getLocalImg() {
		return localImg;
	}
	public void setLocalImg(String localImg) {
		this.localImg = localImg;
	}
	public String getUrlImg() {
		return urlImg;
	}
	public void setUrlImg(String urlImg) {
		this.urlImg = urlImg;
	}
	
	
}
