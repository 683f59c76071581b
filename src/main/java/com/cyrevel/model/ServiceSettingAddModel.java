/*
 * Serializable page of package templates. The pager gives currentPage and totalPages, and each row
 * holds one template's packageName, templateGoodId, introduceUrl, prices, flags and a list of
 * service items, each a serverTitle plus a memo.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class ServiceSettingAddModel implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private List<ListBean> list;
		private String packageName;
		/**
		 * Both prices are ints here, unlike the string prices in ServiceSettingModel, so no
		 * parsing is needed.
		 */
		private int feeNumSale;
		/**
		 * Read through isHasPhone, the getter name formed from the field name as written.
		 */
		private boolean hasPhone;
		private String templateGoodId;
		private String introduceUrl;
		/**
		 * int flag; reads 0 when unset.
		 */
		private int onSell;
		private int feeNum;

		public List<ListBean> getList() {
			return list;
		}

		public String getPackageName() {
			return packageName;
		}

		public int getFeeNumSale() {
			return feeNumSale;
		}

		public boolean isHasPhone() {
			return hasPhone;
		}

		public String getTemplateGoodId() {
			return templateGoodId;
		}

		public String getIntroduceUrl() {
			return introduceUrl;
		}

		public int getOnSell() {
			return onSell;
		}

		public int getFeeNum() {
			return feeNum;
		}

		public static class ListBean implements Serializable {
			private String serverTitle;
			private String memo;

			public String getServerTitle() {
				return serverTitle;
			}

			public String getMemo() {
				return memo;
			}
		}
	}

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
