/*
 * Read-only paged member list with four int counters. Only getters are exposed, so values are set
 * from outside the class, and every nested bean implements Serializable.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;
import java.util.List;

public class SugarRecordModel implements Serializable {
	/**
	 * The counters are ints, so a missing counter reads as 0 and cannot be told apart from a real
	 * zero.
	 */
	private int highNum;
	private int lowNum;
	private int norNum;
	private int noNum;
	private PagerBean pager;
	private List<ListBean> list;

	public int getHighNum() {
		return highNum;
	}

	public int getLowNum() {
		return lowNum;
	}

	public int getNorNum() {
		return norNum;
	}

	public int getNoNum() {
		return noNum;
	}

	public PagerBean getPager() {
		return pager;
	}

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean implements Serializable {
		private String memberId;
		private String memberName;
		private String memberPhoto;
		private String platform;
		private String remarkContent;
		private String memberRealName;
		/**
		 * num is a String, while sex is an int code that reads 0 when absent; neither is
		 * interpreted here.
		 */
		private String num;
		private int sex;
		private String birthDay;
		private String sugarType;

		public String getMemberId() {
			return memberId;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMemberPhoto() {
			return memberPhoto;
		}

		public String getPlatform() {
			return platform;
		}

		public String getRemarkContent() {
			return remarkContent;
		}

		public String getMemberRealName() {
			return memberRealName;
		}

		public String getNum() {
			return num;
		}

		public int getSex() {
			return sex;
		}

		public String getBirthDay() {
			return birthDay;
		}

		public String getSugarType() {
			return sugarType;
		}
	}

	public static class PagerBean implements Serializable {
		/**
		 * Only the current and total page numbers are carried, both 0 when the pager was not
		 * filled.
		 */
		private int currentPage;
		private int totalPages;

		public int getCurrentPage() {
			return currentPage;
		}

		public int getTotalPages() {
			return totalPages;
		}
	}
}
