/*
 * Serializable model with a title, content text and a list of goods entries, each giving an id, a
 * name, a price as a string and an image URL. There are getters only, so nothing in this class
 * sets the fields.
 */
package com.cyrevel.ui.imui.model;

import java.io.Serializable;
import java.util.List;

public class MessageType12Model implements Serializable {
	private List<ListBean> list;
	private String title;
	private String content;

	public List<ListBean> getList() {
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public static class ListBean implements Serializable {
		private String goodPrice;
		private String materialUrl;
		private String goodName;
		private String goodId;

		public String getGoodPrice() {
			return goodPrice;
		}

		public String getMaterialUrl() {
			return materialUrl;
		}

		public String getGoodName() {
			return goodName;
		}

		public String getGoodId() {
			return goodId;
		}
	}
}
