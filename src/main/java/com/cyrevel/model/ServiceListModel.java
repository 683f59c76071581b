/*
 * Serializable response in which everything sits one level down in obj, whose ObjBean holds the
 * pager and the rows. Each RowsBean describes one member package record: member and family ids,
 * package name and image, remark, fees, start and end dates and an order number. Getters return
 * stored values as they are.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class ServiceListModel implements Serializable {
	/**
	 * Null until filled; pager and rows are reachable only through it, so a null obj must be
	 * checked first.
	 */
	private ObjBean obj;

	public ObjBean getObj() {
		return obj;
	}

	public static class ObjBean implements Serializable {
		private PagerBean pager;
		private List<RowsBean> rows;

		public PagerBean getPager() {
			return pager;
		}

		public List<RowsBean> getRows() {
			return rows;
		}

		public static class RowsBean implements Serializable {
			private String memberPackageId;
			private String memberId;
			private String familyId;
			/**
			 * int flag returned as is; 0 when unset.
			 */
			private int isGive;
			private String insertDt;
			private String remarkContent;
			private String memberRealName;
			private String memberName;
			private String packageImg;
			private String packageName;
			/**
			 * Fee amounts are strings, so any arithmetic needs parsing first, and a malformed
			 * value fails only at that point.
			 */
			private String feeNum;
			private String startDt;
			private String endDt;
			private String orderNum;
			private String totalFeeNum;

			public String getMemberPackageId() {
				return memberPackageId;
			}

			public String getMemberId() {
				return memberId;
			}

			public String getFamilyId() {
				return familyId;
			}

			public int getIsGive() {
				return isGive;
			}

			public String getInsertDt() {
				return insertDt;
			}

			public String getRemarkContent() {
				return remarkContent;
			}

			public String getMemberRealName() {
				return memberRealName;
			}

			public String getMemberName() {
				return memberName;
			}

			public String getPackageImg() {
				return packageImg;
			}

			public String getPackageName() {
				return packageName;
			}

			public String getFeeNum() {
				return feeNum;
			}

			public String getStartDt() {
				return startDt;
			}

			public String getEndDt() {
				return endDt;
			}

			public String getOrderNum() {
				return orderNum;
			}

			public String getTotalFeeNum() {
				return totalFeeNum;
			}
		}

		/**
		 * Same two fields as the other PagerBean classes, but a separate nested type, so instances
		 * do not interchange.
		 */
		public static class PagerBean implements Serializable {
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
}
