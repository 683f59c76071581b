/*
 * Serializable page that holds an int income, pager info and a list of package goods. Each
 * PackageGoodListBean carries a good's id, state, price, price range, packageName and two URLs.
 * goodState is the one field with a setter, so it is the only value that can be changed in place.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class ServiceSettingModel implements Serializable {
	/**
	 * int, so it reads 0 both when unset and when truly zero.
	 */
	private int income;
	private PagerBean pager;
	private List<PackageGoodListBean> packageGoodList;

	public int getIncome() {
		return income;
	}

	public PagerBean getPager() {
		return pager;
	}

	public List<PackageGoodListBean> getPackageGoodList() {
		return packageGoodList;
	}

	public static class PackageGoodListBean implements Serializable {
		private String goodState;
		private String goodId;
		/**
		 * goodPrice, maxPrice and minPrice are strings; compared as text, "9" sorts after "10", so
		 * parse them before comparing.
		 */
		private String goodPrice;
		private String packageName;
		private String materialUrl;
		private String introduceUrl;
		private String maxPrice;
		private String minPrice;

		public String getGoodState() {
			return goodState;
		}

		public void setGoodState(String goodState) {
			this.goodState = goodState;
		}

		public String getGoodId() {
			return goodId;
		}

		public String getGoodPrice() {
			return goodPrice;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getMaterialUrl() {
			return materialUrl;
		}

		public String getIntroduceUrl() {
			return introduceUrl;
		}

		public String getMaxPrice() {
			return maxPrice;
		}

		public String getMinPrice() {
			return minPrice;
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
