/*
 * Keeps one app-wide static back stack of BaseFragment pages for a single content container and
 * drives support FragmentManager transactions to show them. mFragmentList holds pages
 * newest-first, so index 0 is the visible page. Forward calls build a fragment from its class,
 * replace or add it into resContent, and push it. Back calls pop entries, recycle the
 * non-singleton ones, and replace the container with the new head, passing a back-result bundle.
 * mSingleFragmentMap keeps reusable singleton instances keyed by class name, and these are only
 * unlinked when popped. Navigation calls first pass the shared isFastDoubleClick debounce, and
 * changes to the list happen while its monitor is held.
 */
package com.privano.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.privano.util.Log;

import java.util.HashMap;
import java.util.LinkedList;

/*
 * 逻辑管理器
 */
public class FragmentMrg {
	/** 当前的Fragment在的 Frame对应res ID */
	private static int resContent = R.id.content;
	/** 用来管理Fragment的队列 */
	private static LinkedList<BaseFragment> mFragmentList = new LinkedList<BaseFragment>();
	/**单例Map*/
	private static HashMap<String,BaseFragment> mSingleFragmentMap = new HashMap<String, BaseFragment>();
	
 
	/**
	 * /mContentFrameId 初始化容器id 避免r文件slient报错,一切R文件相关的操作，在不依赖r文件 ，请初始化
	 */
	public static void setContentRes(int mContentFrameId) {
		// All replace and add transactions target this id. Set it before the first navigation when
		// the app's container id differs from the default R.id.content.
		resContent = mContentFrameId;
	}

	/**返回Fragment管理列表 */
	public static String getFragmentToString(){
		// Lists pages from the visible one downward: stack C over B over A gives "-->C-->B-->A".
		StringBuffer sb=new StringBuffer();
		for (BaseFragment frag : mFragmentList) {
			sb.append("-->"+frag.getClass().getSimpleName());
		}
		return sb.toString();
	}
	/**
	 * Debounce window in milliseconds. The default of 0 still rejects a second navigation in the
	 * same millisecond as the last accepted one.
	 */
	private static long fastTimeDuration = 0;

	/**
	 * 设置Fragment最快点击时间
	 * @param duartion
	 */
	public static void setFastDoubleDuration(long duartion) {
		fastTimeDuration = duartion;
	}

	private static long lastClickTime;

	/**
	 * fragment是否快速点击
	 * @return
	 */
	private static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean isFast;
		// Only accepted calls move lastClickTime, so rejected taps do not extend the window. With
		// a 500 ms window and the last accept at 1000, a call at 1400 is rejected, and a call at
		// 1600 is accepted and becomes the new mark.
		isFast = now <= lastClickTime + fastTimeDuration;
		if (!isFast) {
			lastClickTime = System.currentTimeMillis();
		}
		return isFast;
	}

	/**
	 * 跳转下一页，返回是栈后进先出模式
	 * @param activity
	 *            -上下文对象
	 * @param frag
	 *            -下一页的fragment
	 * @param hasAnim
	 *            -是否有动画
	 */
	@Deprecated
	public final static synchronized void toFragment(FragmentActivity activity,
			BaseFragment frag, boolean canBack,boolean hasAnim) {
		// Pushes the caller's own instance rather than creating one, and the list is updated
		// before the commit is queued.
		synchronized (mFragmentList) {
			if (isFastDoubleClick()) {
				return;
			}
			System.gc();
			try {
				FragmentManager mrg = activity.getSupportFragmentManager();
				FragmentTransaction mTran = mrg.beginTransaction();
				if (hasAnim) {
					mTran.setCustomAnimations(R.anim.push_left_in,
							R.anim.push_left_out, R.anim.push_right_in,
							R.anim.push_right_out);
				}
				mTran.replace(resContent, frag, frag.getClass().getName());
				mFragmentList.addFirst(frag);
				// commitAllowingStateLoss lets the transaction run even after the activity has
				// saved its state, at the cost of the change not being restored with that state.
				mTran.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	public final static synchronized BaseFragment toFragment(
			FragmentActivity activity,
			Class<? extends BaseFragment> fragment,Bundle dataBundle,
			boolean hasAnim) {
		// Maps the flag to the push_left pair, or to 0 for no animation.
		return toFragment(activity, fragment,dataBundle, hasAnim?R.anim.push_left_in:0, hasAnim?R.anim.push_left_out:0);
	}
	/**
	 * 跳转下一页，返回是栈后进先出模式
	 * @param act
	 *            -上下文对象
	 * @param fragment 将要显示的fragment
	 * @param dataBundle 参数
	 * @param textEnterAnim  动画
	 * @param textExitAnim   动画
	 */
	public final static synchronized BaseFragment toFragment(
			FragmentActivity act,
			Class<? extends BaseFragment> fragment,Bundle dataBundle,int textEnterAnim,int textExitAnim) {
		synchronized (mFragmentList) {
			if (isFastDoubleClick()) {
				return null;
			}
			BaseFragment instance=null;
			System.gc();
			try {
				FragmentManager mrg = act.getSupportFragmentManager();
				FragmentTransaction mTran = mrg.beginTransaction();
				// newInstance needs an accessible no-argument constructor. If it or the
				// transaction throws, null is returned and, because the push comes last, the stack
				// is left as it was.
				instance = fragment.newInstance();
				instance.setArguments(dataBundle);
				mTran.setCustomAnimations(textEnterAnim, textExitAnim);
				mTran.replace(resContent, instance, fragment.getName());
				mTran.commitAllowingStateLoss();
				mFragmentList.addFirst(instance);
			} catch (Exception e) {
				e.printStackTrace();
				instance = null;
			}
			return instance;
		}
	}
	/**
	 * 添加下一页，返回是栈后进先出模式
	 * @param act
	 *            -上下文对象
	 * @param fragment 将要显示的fragment
	 * @param dataBundle 参数
	 * @param textEnterAnim  动画
	 * @param textExitAnim   动画
	 */
	public final static synchronized BaseFragment addFragment(
			FragmentActivity act,
			Class<? extends BaseFragment> fragment,Bundle dataBundle,int textEnterAnim,int textExitAnim) {
		synchronized (mFragmentList) {
			if (isFastDoubleClick()) {
				return null;
			}
			BaseFragment instance=null;
			System.gc();
			try {
				FragmentManager mrg = act.getSupportFragmentManager();
				FragmentTransaction mTran = mrg.beginTransaction();
				instance = fragment.newInstance();
				instance.setArguments(dataBundle);
				mTran.setCustomAnimations(textEnterAnim, textExitAnim);
				// add keeps the previous page's view in the container under the new one, while the
				// stack records both pages just as replace would.
				mTran.add(resContent, instance, fragment.getName());
				mTran.commitAllowingStateLoss();
				mFragmentList.addFirst(instance);
			} catch (Exception e) {
				e.printStackTrace();
				instance = null;
			}
			return instance;
		}
	}
	
	/**
	* 返回fragment在管理列表中的位置(请谨慎使用)
	* @param frag
	* @return
	*/
	public static synchronized int indexOfFragment(Class<? extends BaseFragment> frag) {
		// Matching is by exact class, not subclass. 0 means the visible page and -1 means the
		// class is not on the stack.
		if (mFragmentList.size() < 1) {
			return -1;
		}
		for (int i=0;i<mFragmentList.size();i++) {
			if (mFragmentList.get(i).getClass() == frag) {
				return i;
			}
		}
		return -1;
	}
	
	/**是否管理对应的fragment已经存在了*/
	public static synchronized boolean isContain(Class<? extends BaseFragment> frag) {
		for (Fragment f : mFragmentList) {
			if (f.getClass() == frag) {
				return true;
			}
		}
		return false;
	}
	
	public final static synchronized boolean popBackToFragment(
			FragmentActivity activity,
			Class<? extends BaseFragment> c, Bundle bundle) {
		// Uses the push_right pair, the backward animation.
		return popBackToFragment(activity, c, bundle, R.anim.push_right_in, R.anim.push_right_out);
	}
	/** 退回到 某一页，返回是栈后进先出模式  */
	public final static synchronized boolean popBackToFragment(
			FragmentActivity activity,
			Class<? extends BaseFragment> c, Bundle bundle,boolean anim) {
		return anim?popBackToFragment(activity, c, bundle, R.anim.push_right_in, R.anim.push_right_out):popBackToFragment(activity, c, bundle, 0,0);
	}

	/** 显示单例fragment：已在栈中则退回到它，否则复用或新建单例 */
	public final static synchronized void popSingleFragment(
			FragmentActivity activity,
			Class<? extends BaseFragment> c, Bundle bundle, boolean needAnim) {
		if (needAnim) {
			popSingleFragment(activity, c, bundle, R.anim.push_right_in, R.anim.push_right_out);
		} else {
			popSingleFragment(activity, c, bundle, 0, 0);
		}
	}

	/** 显示单例fragment：已在栈中则退回到它，否则复用或新建单例 */
	public final static synchronized void popSingleFragment(
			FragmentActivity activity,
			Class<? extends BaseFragment> c, Bundle bundle,int textEnterAnim,int textExitAnim) {
		synchronized (mFragmentList) {
			if (isFastDoubleClick()) {
				return;
			}
			try {
				// Three cases. If the class is already on the stack, the pages above it are popped
				// and it is shown again with bundle as its back result. If a cached singleton is
				// not on the stack, it is pushed again with bundle as its arguments. Otherwise a
				// new instance is created and cached.
				if (isContain(c)) {
					removeFragmentCallRecycle(c);
					repaceFragment(activity, mFragmentList.getFirst(), bundle, true, textEnterAnim, textExitAnim);
				} else {
					BaseFragment frag = mSingleFragmentMap.get(c.getName());
					if (frag == null) {
						// 重置点击时间，避免下面的跳转被判定为快速点击
						lastClickTime = 0;
						// In the boolean overload, any non-zero animation becomes the forward
						// push_left pair.
						frag = toFragment(activity, c, bundle, textExitAnim != 0 || textEnterAnim != 0);
						if (frag != null) {
							// The instance is cached only when creation succeeded, so a failed
							// attempt is tried again on the next call.
							mSingleFragmentMap.put(c.getName(), frag);
						}
					} else {
						mFragmentList.addFirst(frag);
						// isFalse-free reuse: isBack is false here, so bundle replaces the cached
						// instance's arguments through setArguments.
						repaceFragment(activity, frag, bundle, false, textEnterAnim != 0 ? R.anim.push_left_in : 0,
								textExitAnim != 0 ? R.anim.push_left_out : 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 退回到 某一页，返回是栈后进先出模式
	 * 
	 * @param c
	 *            -返回哪一个fragment的类
	 * @param bundle
	 *            -除了backResult，还想传递的参数，不需要的话为null即可
	 */
	public final static synchronized boolean popBackToFragment(
			FragmentActivity activity,
			Class<? extends BaseFragment> c, Bundle bundle,int textEnterAnim,int textExitAnim) {
		synchronized (mFragmentList) {
			if (isFastDoubleClick()) {
				return false;
			}
			try {
				// The membership check must come first, because removeFragmentCallRecycle loops
				// until it finds the class. For example, [D,C,B,A] with c = B pops D and C and
				// shows B.
				if (!isContain(c)) {
					return false;
				}
				removeFragmentCallRecycle(c);
				repaceFragment(activity, mFragmentList.getFirst(), bundle, true, textEnterAnim, textExitAnim);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 返回上一页
	 * 
	 * @param frag
	 *            -当前的fragment
	 */
	@Deprecated
	public final static synchronized void toBack(Fragment frag) {
		toBack(frag.getActivity(),null);
	}

	/**
	 * 返回上一页
	 * @param activity
	 *            -上下文对象
	 */
	public final static synchronized void toBack(FragmentActivity activity) {
		toBack(activity, null);
	}
	/**
	 * 返回上一页
	 * @param activity
	 *            -上下文对象
	 * @param bundle
	 *            -除了backResult，还想传递的参数，不需要的话为null即可
	 */
	public final static synchronized void toBack(FragmentActivity activity,
			Bundle bundle) {
		toBack(activity, bundle, true);
	}
	/**判断是否有可返回的上一页 */
	public static boolean hasBackFragment() {
		// True when a page lies under the visible one. With a single page, back finishes the
		// activity instead.
		return mFragmentList!=null&&mFragmentList.size()>1;
	}
	public final static synchronized void toBack(FragmentActivity activity,
			Bundle bundle, boolean isAnim) {
		synchronized (mFragmentList) {
			if (isFastDoubleClick()) {
				return;
			}
			try {
				int size = mFragmentList.size();
				if (size > 1) {
					// Only the current page is popped, even when the previous page has the same
					// class.
					removeFirstCallRecycle();
					repaceFragment(activity, mFragmentList.getFirst(), bundle, true, isAnim?R.anim.push_right_in:0,isAnim? R.anim.push_right_out:0);
				} else {
					Log.e("FragmentMrg--mFragmentList is empty");
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 返回上上页
	 * 
	 * @param activity
	 *            -上下文对象
	 */
	public final static synchronized void toBackTwoPage(FragmentActivity activity) {
		toBackTwoPage(activity, null);
	}
	
	/**
	 * 返回上上页
	 * @param activity
	 *            -上下文对象
	 * @param bundle
	 *            -除了backResult，还想传递的参数，不需要的话为null即可
	 */
	public final static synchronized void toBackTwoPage(FragmentActivity activity,
			Bundle bundle) {
		toBackTwoPage(activity, bundle, true);
	}
	
	/**
	 * 返回上上页
	 * @param activity
	 *            -上下文对象
	 * @param bundle
	 *            -除了backResult，还想传递的参数，不需要的话为null即可
	 */
	public final static synchronized void toBackTwoPage(FragmentActivity activity,
			Bundle bundle, boolean isAnim) {
		synchronized (mFragmentList) {
			if (isFastDoubleClick()) {
				return;
			}
			try {
				int size = mFragmentList.size();
				// Needs a third page to land on. With two or fewer pages, the activity is
				// finished.
				if (size > 2) {
					// Exactly two pages are popped, whatever their classes: [A,B,C,D] becomes
					// [C,D], so C is shown.
					removeFirstCallRecycle();
					removeFirstCallRecycle();
					repaceFragment(activity, mFragmentList.getFirst(), bundle, true, isAnim?R.anim.push_right_in:0,isAnim? R.anim.push_right_out:0);
				} else {
					Log.e("FragmentMrg--mFragmentList is empty");
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private final static synchronized void repaceFragment(FragmentActivity act,
			BaseFragment frag, Bundle bundle,boolean isBack, int in,int out){
		try {
			FragmentManager mrg = act.getSupportFragmentManager();
			FragmentTransaction mTran = mrg.beginTransaction();
			// Back navigation hands bundle to setBackResult and keeps the fragment's original
			// arguments, while forward reuse replaces the arguments.
			if (isBack) {
				frag.setBackResult(bundle);
			} else {
				frag.setArguments(bundle);
			}
			mTran.setCustomAnimations(in, out);
			// The tag is the class name, so every instance of a class shares one tag.
			mTran.replace(resContent, frag, frag.getClass().getName());
			mTran.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回上几页
	 * @param activity
	 *            -上下文对象
	 * @param bundle
	 *            -除了backResult，还想传递的参数，不需要的话为null即可
	 * @param count --要移除的页面
	 */
	public final static synchronized void toBack(FragmentActivity activity,
			Bundle bundle,int count) {
		synchronized (mFragmentList) {
			if (isFastDoubleClick()) {
				return;
			}
			try {
				int size = mFragmentList.size();
				// count 0 pops nothing and just shows the current page again. When the stack is
				// not deeper than count, only an error is logged and the activity stays open.
				if (size > count) {
					if(count>=1)
						removeFragmentCallRecycle(mFragmentList.get(count).getClass());
					// Always uses the backward animation, whatever the caller wants.
					repaceFragment(activity, mFragmentList.getFirst(), bundle, true, R.anim.push_right_in, R.anim.push_right_out);
				} else {
					Log.e("FragmentMrg--mFragmentList is empty");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 按键返回
	 * 
	 * @param activity
	 *            -上下文对象
	 */
	public final static synchronized boolean onKeyBack(FragmentActivity activity) {
		synchronized (mFragmentList) {
			try {
				int size = mFragmentList.size();
				// Returns false only for an empty stack, which lets the activity handle the key.
				// The visible page's onBackPress can consume the key; otherwise one page is
				// popped. Errors are logged and still reported as handled.
				if (size < 1) {
					return false;
				}
				BaseFragment frag = mFragmentList.getFirst();
				if (frag.onBackPress()) {
					return true;
				}
				toBack(activity, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
	}

	public static synchronized BaseFragment getCurrentFragment() {
		synchronized (mFragmentList) {
			return !mFragmentList.isEmpty() ? mFragmentList.getFirst() : null;
		}
	}
	
	/**
	 * 获取前一个fragment
	 */
	public static synchronized BaseFragment getLastFragment() {
		synchronized (mFragmentList) {
			try {
				int size = mFragmentList.size();
				if (size < 2) {
					return null;
				}
				// Index 1 is the page that a back step would reveal.
				return mFragmentList.get(1);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * 从FragmentList 将fragment移除
	 * 
	 * @param index
	 */
	public static void removeFragment(int index) {
		synchronized (mFragmentList) {
			// Edits only the list: no fragment transaction runs and nothing is recycled. An index
			// out of range throws IndexOutOfBoundsException.
			mFragmentList.remove(index);
		}
	}

	/**
	 * 从FragmentList 将fragment移除
	 * 
	 * @param frag
	 */
	public static void removeFragment(Fragment frag) {
		synchronized (mFragmentList) {
			mFragmentList.remove(frag);
		}
	}

	/**
	 * 清空FragmentList 所有的fragment
	 * 
	 */
	public static void removeAllFragment(FragmentActivity activity) {
		synchronized (mFragmentList) {
			FragmentManager mrg;
			try {
				mrg = activity.getSupportFragmentManager();
				FragmentTransaction mTran = mrg.beginTransaction();
				for (Fragment frg : mFragmentList) {
					mTran.remove(frg);
				}
				// Unlike the other transactions here, plain commit throws once state has been
				// saved. That exception is caught, and the finally block still clears the list.
				mTran.commit();
			} catch (Exception E) {
				E.printStackTrace();
			}finally {
				mFragmentList.removeAll(mFragmentList);
			}
		}
	}

	public static void removeAllSigleMap() {
		synchronized (mFragmentList) {
			// Guarded by the list's monitor, as the other stack operations are.
			mSingleFragmentMap.clear();
		}
	}
	
	
	public static void removeSigleFragment(Class<? extends BaseFragment> c) {
		synchronized (mFragmentList) {
			mSingleFragmentMap.remove(c.getName());
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends BaseFragment> T getSingleFragment(Class<? extends T> c) {
		synchronized (mFragmentList) {
			try {
				BaseFragment fragment = mSingleFragmentMap.get(c.getName());
				if (fragment == null) {
					return null;
				}
				// The cast is unchecked, so a type mismatch would surface as ClassCastException
				// where the caller uses the result.
				return (T) fragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * 清空FragmentList 所有的fragment
	 * 
	 */
	public static void removeAllFragment() {
		synchronized (mFragmentList) {
			mFragmentList.removeAll(mFragmentList);
		}
	}

	/**
	 * 从FragmentList 将fragment移除
	 * 
	 * @param frag
	 */
	public static void removeFragment(BaseFragment frag) {
		synchronized (mFragmentList) {
			mFragmentList.remove(frag);
		}
	}

	/**
	 * 回收并清空FragmentList 所有的fragment
	 * 
	 */
	public static void recycleAllFragment(FragmentActivity activity) {
		synchronized (mFragmentList) {
			try {
				// If one page's onRceycle throws, the remaining pages are skipped but the list is
				// still cleared. The singleton map is left as it is.
				for (BaseFragment frg : mFragmentList) {
					frg.onRceycle();
				}
			} catch (Exception E) {
				E.printStackTrace();
			}finally {
				mFragmentList.removeAll(mFragmentList);
			}
		}
	}
	
	private static void removeFragmentCallRecycle(Class c){
		while (true) {
			// Pops from the head until the head's class equals c, recycling non-singletons on the
			// way. The caller must make sure c is present, because getFirst on an emptied list
			// throws NoSuchElementException.
			Class topClass=mFragmentList.getFirst().getClass();
			if (topClass==c) {
				break;
			}
			if(!mSingleFragmentMap.containsKey(topClass.getName())){
				//如果不是单例
				mFragmentList.getFirst().recycle();
			}
			mFragmentList.removeFirst();
		}
	}
	
	private static void removeFirstCallRecycle(){
		// Pops the head only. Singletons are only unlinked, not recycled.
		BaseFragment top = mFragmentList.getFirst();
		if (!mSingleFragmentMap.containsKey(top.getClass().getName())) {
			top.recycle();
		}
		mFragmentList.removeFirst();
	}

	private static BaseFragment getBaseFragmentInstance(Class<? extends BaseFragment> fragment,Bundle dataBundle){
		// Returns null when the class cannot be instantiated.
		BaseFragment frag=null;
		try {
			frag=fragment.newInstance();
			frag.setArguments(dataBundle);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return frag;
	}

}
