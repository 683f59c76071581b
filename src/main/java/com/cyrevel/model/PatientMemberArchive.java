/*
 * Serializable item holding an option list, a values String and a rule map whose lookups go
 * through RuleBean.optString.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PatientMemberArchive implements Serializable {
	private String isShow;
	private List<PatientOptionItem> itemList;
	private String values;
	private String itemCode;
	private String pCode;
	private String seq;
	private String itemType;
	private String dictName;
	/**
	 * Null when never set, so check getRule() before calling optString.
	 */
	private RuleBean rule;
	private String tie;

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public List<PatientOptionItem> getItemList() {
		return itemList;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getpCode() {
		return pCode;
	}

	public String getSeq() {
		return seq;
	}

	public String getItemType() {
		return itemType;
	}

	public String getDictName() {
		return dictName;
	}

	public RuleBean getRule() {
		return rule;
	}

	public void setTie(String tie) {
		this.tie = tie;
	}

	/** The rule object, item id to rule text; Gson fills it as a map. */
	public static class RuleBean extends HashMap<String, String> {
		/**
		 * HashMap.get returns null both for a missing key and for a key mapped to null, and either
		 * way this returns an empty string; e.g. with a:x, optString("a") gives x and
		 * optString("b") gives an empty string.
		 */
		public String optString(String key) {
			String value = get(key);
			return value == null ? "" : value;
		}
	}
}
