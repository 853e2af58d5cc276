package com.cn.mr.util;

import java.util.Map;

/**
 * 后台服务的任务：taskID 为任务类型（1 为下载），taskParam 为任务参数。
 */
public class Task {
	private int taskID;
	private Map taskParam;

	public Task(int taskID, Map taskParam) {
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public Map getTaskParam() {
		return taskParam;
	}
}
