/*
 * Process-wide singleton holding the scanned album list and the ordered picks, shared by the grid
 * and preview screens. Changes made through toggleSelect mark the object changed and notify
 * registered observers. Clearing the picks or replacing the album list does not notify.
 */
package com.cyrevel.widget.photoselect.core;

import com.cyrevel.widget.photoselect.bean.ImageFolderBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 选图的共享状态：相册里的全部图片和已选的图片。变化时通知观察者（选图页、预览页）。
 */
public class ImageSelectObservable extends Observable {

	private static ImageSelectObservable instance;
	/** 相册里的图片 */
	private final List<ImageFolderBean> folderImages = new ArrayList<ImageFolderBean>();
	/** 已选的图片，按选择顺序 */
	private final List<ImageFolderBean> selectImages = new ArrayList<ImageFolderBean>();

	/**
	 * Created lazily on the first call; synchronized so two threads cannot create two instances.
	 */
	public static synchronized ImageSelectObservable getInstance() {
		if (instance == null) {
			instance = new ImageSelectObservable();
		}
		return instance;
	}

	/**
	 * Returns the live list, so callers see later changes.
	 */
	public List<ImageFolderBean> getFolderImages() {
		return folderImages;
	}

	public void addFolderImages(List<ImageFolderBean> list) {
		folderImages.addAll(list);
	}

	public void clearFolderImages() {
		folderImages.clear();
	}

	public List<ImageFolderBean> getSelectImages() {
		return selectImages;
	}

	public boolean isSelected(ImageFolderBean bean) {
		// contains matches by equals, so the result depends on how ImageFolderBean defines equals.
		return selectImages.contains(bean);
	}

	/** 选中/取消；已达上限时不再选中，返回false */
	public boolean toggleSelect(ImageFolderBean bean, int maxNum) {
		// Removing a picked image is a deselect and always succeeds, even at the cap.
		if (selectImages.remove(bean)) {
			updateImageSelectChanged();
			return true;
		}
		// For example, maxNum 9 with 9 picked refuses a tenth and leaves the state unchanged,
		// without notifying.
		if (selectImages.size() >= maxNum) {
			return false;
		}
		selectImages.add(bean);
		updateImageSelectChanged();
		return true;
	}

	public void clearSelectImgs() {
		// Does not notify; callers refresh their own views.
		selectImages.clear();
	}

	public void updateImageSelectChanged() {
		setChanged();
		notifyObservers();
	}
}
