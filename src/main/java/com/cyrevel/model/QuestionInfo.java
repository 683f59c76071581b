/*
 * Serializable holder of a single insertDt string, exposed read-only.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class QuestionInfo implements Serializable {
	private String insertDt;

	public String getInsertDt() {
		return insertDt;
	}
}
