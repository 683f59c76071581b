/*
 * Holds the look of one swipe-menu entry: title, icon, background, title colour and size, and
 * width. Setters that take a resource id resolve it through the stored context. setIcon with an id
 * may use a string resource of the same name as the title instead of loading a drawable.
 */
package com.cyrevel.widget.swipemenulistview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度、图标、文字。
 */
public class SwipeMenuItem {

	private Context mContext;
	private String title;
	private Drawable icon;
	private Drawable background;
	private int titleColor;
	private int titleSize;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		// The text is resolved once, at call time.
		setTitle(mContext.getString(resId));
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * 图标是占位图形：strings里有同名文字的（ic_delete：删除），未设文字时显示该文字（白色）代替图标。
	 */
	public void setIcon(int resId) {
		Resources res = mContext.getResources();
		// Looks for a string with the drawable's entry name in the drawable's package; a result of
		// 0 means none exists.
		int word = res.getIdentifier(res.getResourceEntryName(resId), "string", res.getResourcePackageName(resId));
		// The drawable is used when no such string exists or a title is already set, so calling
		// setTitle before setIcon keeps the drawable.
		if (word == 0 || title != null) {
			this.icon = res.getDrawable(resId);
		} else {
			setTitle(word);
			// A title colour of 0 counts as unset and becomes white.
			if (titleColor == 0) titleColor = Color.WHITE;
		}
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(int resId) {
		this.background = mContext.getResources().getDrawable(resId);
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
