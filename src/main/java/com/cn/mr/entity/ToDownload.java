package com.cn.mr.entity;

public class ToDownload {
	private int _id;            //主键
	private String movie_name ;//下载电影名称
	private String movie_size ;//电影大小
	private String play_time ;//电影时间
	private String img_name ;//电影图片名
	private int start_pos ;//开始坐标(分配线程)
	private int end_pos ;//结束坐标(分配线程)
	/**
	 * On beans from getListForWin and getListForWinOl this holds the sum over all rows of the
	 * server.
	 */
	private int compelete_size ;//当前坐标
	private String url ;//下载路径
	private int server_id;//服务器id
	private int threadId ;
	/**
	 * Not a table column, so it is lost when the row is read back and comes back as 0.
	 */
	private int videoPrice;
	
	private int state ;//下载状态，5为出错
	private int is_delete = 0;//本地端是否删除:0未删除1删除
	private String dmsg ;//下载过程中错误信息
	public ToDownload(){}
	/**
	 * Leaves _id at 0, is_delete at 0 and dmsg null, so a bean made here is inserted by
	 * insertOrUpdate.
	 */
	public ToDownload(int server_id,String movie_name ,
			String movie_size ,
			String play_time ,
			String img_name ,int start_pos ,int end_pos ,int compelete_size ,
			int threadId ,String url,int state){
		this.server_id=server_id;
		this.movie_name=movie_name;
		this.movie_size=movie_size;
		this.play_time=play_time;
		this.img_name=img_name;
		this.start_pos=start_pos;
		this.end_pos=end_pos;
		this.compelete_size=compelete_size;
		this.threadId=threadId;
		this.url=url;
		this.state=state;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getMovie_name() {
		return movie_name;
	}
	public void setMovie_name(String movie_name) {
		this.movie_name = movie_name;
	}
	public String getMovie_size() {
		return movie_size;
	}
	public void setMovie_size(String movie_size) {
		this.movie_size = movie_size;
	}
	public String getPlay_time() {
		return play_time;
	}
	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}
	public String getImg_name() {
		return img_name;
	}
	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}
	public int getStart_pos() {
		return start_pos;
	}
	public void setStart_pos(int start_pos) {
		this.start_pos = start_pos;
	}
	public int getEnd_pos() {
		return end_pos;
	}
	public void setEnd_pos(int end_pos) {
		this.end_pos = end_pos;
	}
	public int getCompelete_size() {
		return compelete_size;
	}
	public void setCompelete_size(int compelete_size) {
		this.compelete_size = compelete_size;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getServer_id() {
		return server_id;
	}
	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}
	public int getThreadId() {
		return threadId;
	}
	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}
	public int getVideoPrice() {
		return videoPrice;
	}
	public void setVideoPrice(int videoPrice) {
		this.videoPrice = videoPrice;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getIs_delete() {
		return is_delete;
	}
	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}
	public String getDmsg() {
		return dmsg;
	}
	public void setDmsg(String dmsg) {
		this.dmsg = dmsg;
	}
}
