/*
 * Stores Serializable objects as files under the application's internal files directory, one file
 * per name, through a lazily created singleton whose methods are synchronized on that instance.
 * Writes use Java object serialization, and reads return null on any failure. The deprecated
 * overloads forward to the by-name methods, and clear empties the whole directory.
 */
package com.privano.util;

import com.privano.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheUtil {
	private static CacheUtil mInstance;
	private String mPath;

	/**
	 * Needs BaseApplication to exist already; mPath stays fixed for the life of the singleton.
	 */
	private CacheUtil() {
		File file = BaseApplication.getInstance().getFilesDir();
		mPath = file.getAbsolutePath();
	}

	public synchronized static CacheUtil getInstance() {
		if (mInstance == null) {
			mInstance = new CacheUtil();

		}
		return mInstance;
	}
	/**
	 * Deletes depth first, children before their directory, because a non-empty directory cannot
	 * be deleted; a plain file passed in is removed by the final delete.
	 */
	private void deleteAllFiles(File f){
		if (f.exists()) {	
			File[] files=f.listFiles();
			if (files!=null) {
				for (File file:files) {
					if (file.isDirectory()) {
						deleteAllFiles(file);
						file.delete();
					}else if(file.isFile()){
						file.delete();
					}
				}
			}
			f.delete();		
		}		
	}
	
	/**
	 * 保持关键字，目前不需要关键字
	 * @param tag
	 * @param obj 必须对象继承自Serializable接口
	 */
	@Deprecated
	public synchronized void putObject(String tag,Serializable obj){
		putObjectById(tag, obj);
	}
	/**
	 * 不再需要输入关键字
	 * @param tag
	 * @return
	 */
	@Deprecated
	public synchronized <T extends Serializable> T getObject(String tag,Class<? extends T> clazz) {
		// clazz is not checked against the stored object.
		return getObjectById(tag);
	}
	@Deprecated
	public synchronized <T extends Serializable> T getObject(String tag) {
		return getObjectById(tag);
	}
	/**
	 * 缓存对象
	 * @param obj
	 */
	@Deprecated
    public synchronized void putObject(Serializable obj) {
		// A null tag becomes the file name "null" through string concatenation, so every call
		// without a tag shares one file.
		putObject(null, obj);
	}
	@Deprecated
    public synchronized <T extends Serializable> T getObject(Class<? extends T>clazz) {
		return getObject(null, clazz);
	}
	/**
	 * 获取缓存对象
	 * @param name
	 * @return
	 */
	public synchronized <T extends Serializable> T  getObjectById(String name) {

		T obj = null;
		String uri = mPath + "/" + name;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(uri);
			ois = new ObjectInputStream(fis);
			// The cast is unchecked, so a stored object of another type surfaces as a
			// ClassCastException where the caller assigns the result.
			obj = (T) ois.readObject();
		} catch (Exception e) {
			Log.e(e.getMessage());
		} finally {
			IoUtils.close(fis);
			IoUtils.close(ois);

		}

		return obj;
	}
	/**
	 * 缓存对象
	 * @param name
	 * @param obj
	 */
	public synchronized void putObjectById(String name,Serializable obj) {
		String uri = mPath + "/" + name;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// false truncates any earlier file of the same name.
			fos = new FileOutputStream(uri, false);
			oos = new ObjectOutputStream(fos);
			if (obj != null) {
				oos.writeObject(obj);
				oos.flush();
			} else {
				// The header-only file is removed, so hashCache reports false for this key.
				new File(uri).delete();
			}

		} catch (Exception e) {
			Log.w(e.getMessage());
		} finally {
			IoUtils.close(fos);
			IoUtils.close(oos);
		}
	}

	/**
	 * 判断本地是否存在缓存
	 * @param name
	 * @return
	 */
	public synchronized boolean hashCache(String name) {
		// True only means a file exists; it may still fail to deserialize.
		String uri = mPath + "/" + name;
		return (new File(uri)).exists();
	}
	/**
	 * 获取缓存文件
	 * @param name
	 * @return
	 */
	public synchronized File getFile(String name){
		return new File(mPath + "/" + name);
	}
	/**
	 * 清除缓存
	 */
	public synchronized void clear() {
		// Deletes every entry in the files directory, not only the files written by this class.
		try {
			File file = BaseApplication.getInstance().getFilesDir();
			if (file != null) {
				if (file.listFiles() != null) {
					File[] files=file.listFiles();
					for (File f : files) {
						if (f != null) {
							deleteAllFiles(f);
						}
					}
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}



}
