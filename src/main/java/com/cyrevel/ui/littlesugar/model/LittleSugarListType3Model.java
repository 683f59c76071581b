/*
 * Serializable titled group of DetailBean entries, each a text, a follow-up title and a URL, plus
 * a separate more URL.
 */
package com.cyrevel.ui.littlesugar.model;

import java.io.Serializable;
import java.util.List;

public class LittleSugarListType3Model implements Serializable {
	private String title;
	private List<DetailBean> detail;
	private String moreUrl;

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the list as stored, which is null if detail was never set.
	 */
	public List<DetailBean> getDetail() {
		return detail;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public static class DetailBean implements Serializable {
		private String text;
		private String nextTitle;
		private String url;

		public String getText() {
			return text;
		}

		public String getNextTitle() {
			return nextTitle;
		}

		public String getUrl() {
			return url;
		}
	}
}
