package com.cn.mr.entity;

/**
 * One row of had_download: a finished video and where its files lie.
 */
public class HadDownload {
	private int _id;            //主键
	private int server_id;//服务器id
	private String movie_name ;//电影名称
	private String movie_size ;//电影大小
	private String play_time ;//电影时间
	private String img_path ;//本地图片路径
	private int is_delete = 0;//默认0，删除1
	private String movie_path ;//本地电影路径
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getServer_id() {
		return server_id;
	}
	public void setServer_id(int server_id) {
		this.server_id = server_id;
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
	public String getImg_path() {
		return img_path;
	}
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
	public int getIs_delete() {
		return is_delete;
	}
	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}
	public String getMovie_path() {
		return movie_path;
	}
	public void setMovie_path(String movie_path) {
		this.movie_path = movie_path;
	}
}
