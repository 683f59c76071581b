/*
 * Serializable model that holds only a list of goods entries. Each entry has an id, name, state,
 * image URL, introduction URL, a price string, and separate int maxPrice and minPrice values.
 */
package com.cyrevel.ui.imui.model;

import java.io.Serializable;
import java.util.List;

public class MessageType55Model implements Serializable {
	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean implements Serializable {
		private String materialUrl;
		private String goodPrice;
		private String goodName;
		private String introduceUrl;
		private String goodState;
		private String goodId;
		/**
		 * Unlike the goodPrice string, the range bounds are ints and stay 0 if never set.
		 */
		private int maxPrice;
		private int minPrice;

		public String getMaterialUrl() {
			return materialUrl;
		}

		public String getGoodPrice() {
			return goodPrice;
		}

		public String getGoodName() {
			return goodName;
		}

		public String getIntroduceUrl() {
			return introduceUrl;
		}

		public String getGoodState() {
			return goodState;
		}

		public String getGoodId() {
			return goodId;
		}

		public int getMaxPrice() {
			return maxPrice;
		}

		public int getMinPrice() {
			return minPrice;
		}
	}
}
