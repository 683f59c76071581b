/*
 * Read-only serializable record of five strings (doctor_name, job_name, tel, id, job) that has
 * getters only, so values are set only by field-level access.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class ServerAnswerModel implements Serializable {
	private String doctor_name;
	private String job_name;
	private String tel;
	private String id;
	private String job;

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getJob_name() {
		return job_name;
	}

	public String getTel() {
		return tel;
	}

	public String getId() {
		return id;
	}

	public String getJob() {
		return job;
	}
}
