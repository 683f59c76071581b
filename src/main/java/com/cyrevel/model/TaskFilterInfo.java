/*
 * Serializable id and name pair with getters and setters.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class TaskFilterInfo implements Serializable {
	/**
	 * Public as well as having accessors, so it can be changed without going through setTaskId.
	 */
	public String taskId;
	private String name;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
