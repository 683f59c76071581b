/*
 * Base page for the fragment stack. It inflates its layout once and reuses that root View each
 * time the page is shown again. onActivityCreated decides between a first launch (onLaunch with
 * the arguments, then onLaunch()) and a return with data (onFragmentResult). isLaunched, the
 * back-result pair and launchBundle carry this state between displays, and recycle() clears it so
 * the next display inflates and launches anew. Toast, progress-dialog and navigation helpers
 * forward to CommonActivity when it is the host, and otherwise do nothing or fall back to
 * FragmentMrg.
 */
package com.privano.frame;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

/**
 * 框架的Fragment基类：getViewLayoutId() 给出布局，第一次显示时调用 onLaunch(参数)，
 * 由 FragmentMrg 退回到本页时调用 onFragmentResult(返回数据)。页面的View在回退时保留。
 */
public abstract class BaseFragment extends Fragment {
	/** 页面根View */
	protected View mRoot;
	/** 所在的Activity，onAttach 时设置 */
	protected Context mContext;
	/**
	 * True from the first launch until recycle(); onActivityCreated uses it to choose between
	 * launch and result.
	 */
	private boolean isLaunched = false;
	/**
	 * Kept apart from backResult so that a null result still triggers onFragmentResult.
	 */
	private boolean hasBackResult = false;
	private Bundle backResult;
	/** 本页最近一次启动时带的参数，getArgument() 返回它 */
	private Bundle launchBundle;

	/** 布局id */
	public abstract int getViewLayoutId();

	/** 第一次显示时调用，dataBundle 为 getArguments()；本页再次启动时(如推送)带新的参数，此后 getArgument() 返回它 */
	public void onLaunch(Bundle dataBundle) {
		// Subclasses that override this must call super, or getArgument() keeps returning
		// getArguments().
		launchBundle = dataBundle;
	}

	/** 第一次显示时调用，在 onLaunch(Bundle) 之后 */
	public void onLaunch() {
	}

	/** 从后面的页面退回到本页时调用，data 为退回时带的数据(可为null) */
	public void onFragmentResult(Bundle data) {
	}

	/**
	 * 返回键
	 * @return true 表示本页已处理
	 */
	public boolean onBackPress() {
		return false;
	}

	/**
	 * 页面被回收时调用：收起本页分组列表(CursorTreeAdapter)展开的组，关掉各组子项的游标，
	 * 免得它们留给回收线程去关，再从那里去读已释放的分组游标
	 */
	public void onRceycle() {
		collapseGroups(mRoot);
	}

	private static void collapseGroups(View view) {
		if (view instanceof ExpandableListView && ((ExpandableListView) view).getExpandableListAdapter() instanceof CursorTreeAdapter) {
			ExpandableListView list = (ExpandableListView) view;
			CursorTreeAdapter adapter = (CursorTreeAdapter) list.getExpandableListAdapter();
			// The cursor check leaves the groups alone when the adapter has no group cursor.
			for (int i = 0; adapter.getCursor() != null && i < adapter.getGroupCount(); i++) {
				if (list.isGroupExpanded(i)) {
					list.collapseGroup(i);
				}
			}
		} else if (view instanceof ViewGroup) {
			// Walks every child, so lists nested at any depth are found.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collapseGroups(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** 回收本页：调用 onRceycle（出队由 FragmentMrg 自己做） */
	public void recycle() {
		onRceycle();
		// Dropping the root makes the next onCreateView inflate a fresh layout, and clearing
		// isLaunched makes onLaunch run again.
		mRoot = null;
		isLaunched = false;
	}

	/** 设置退回到本页时带回的数据，下次显示时交给 onFragmentResult */
	public void setBackResult(Bundle bundle) {
		backResult = bundle;
		hasBackResult = true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused root may still be attached to its old container. A View can have only one
		// parent, so it is detached before being returned.
		if (mRoot == null) {
			mRoot = inflater.inflate(getViewLayoutId(), container, false);
		} else if (mRoot.getParent() instanceof ViewGroup) {
			((ViewGroup) mRoot.getParent()).removeView(mRoot);
		}
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On the first display, any pending back result is discarded.
		if (!isLaunched) {
			isLaunched = true;
			hasBackResult = false;
			backResult = null;
			onLaunch(getArguments());
			onLaunch();
		} else if (hasBackResult) {
			Bundle data = backResult;
			hasBackResult = false;
			backResult = null;
			onFragmentResult(data);
		}
	}

	/** 设置新的参数，之后 getArgument() 返回它 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Clearing launchBundle lets getArgument() fall back to these new arguments.
		launchBundle = null;
	}

	/** 页面参数：本页启动时带的参数，没有参数时返回空的Bundle */
	public Bundle getArgument() {
		Bundle b = launchBundle != null ? launchBundle : getArguments();
		// Returns a new empty Bundle instead of null so callers can read keys directly. That
		// Bundle is not stored, so values put into it are lost.
		return b != null ? b : new Bundle();
	}

	/** 关闭软键盘 */
	public void closeInputMethodManager(IBinder windowToken) {
		// Uses the application context, which is still available after the page is detached.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public View findViewById(int id) {
		return mRoot == null ? null : mRoot.findViewById(id);
	}

	public Context getApplicationContext() {
		if (getActivity() != null) {
			return getActivity().getApplicationContext();
		}
		// When there is no Activity, uses the instance saved by BaseApplication; this is null only
		// if that instance was never set.
		return com.privano.BaseApplication.getInstance();
	}

	public void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getApplicationContext().getString(resId));
	}

	public void showProgressDialog(String msg) {
		// Progress dialogs belong to CommonActivity; under any other host these calls do nothing.
		if (getActivity() instanceof CommonActivity) {
			((CommonActivity) getActivity()).showProgressDialog(msg);
		}
	}

	public void showProgressDialog(String msg, boolean isCanCancel) {
		if (getActivity() instanceof CommonActivity) {
			((CommonActivity) getActivity()).showProgressDialog(msg, isCanCancel);
		}
	}

	public void cancelProgressDialog() {
		if (getActivity() instanceof CommonActivity) {
			((CommonActivity) getActivity()).cancelProgressDialog();
		}
	}

	public boolean isProgressDialogShowing() {
		// false under any host that is not a CommonActivity.
		return getActivity() instanceof CommonActivity && ((CommonActivity) getActivity()).isProgressDialogShowing();
	}

	/** 跳转到下一页 */
	public void toFragment(BaseFragment frag, boolean isAnim) {
		// isPush defaults to true.
		toFragment(frag, isAnim, true);
	}

	/** 跳转到下一页 */
	public void toFragment(BaseFragment frag, boolean isAnim, boolean isPush) {
		if (getActivity() instanceof CommonActivity) {
			((CommonActivity) getActivity()).toFragment(frag, isAnim, isPush);
		} else if (getActivity() != null) {
			// FragmentMrg takes isPush before isAnim, the reverse of this method's parameter
			// order.
			FragmentMrg.toFragment(getActivity(), frag, isPush, isAnim);
		}
	}

	/** 跳转到下一页 */
	public BaseFragment toFragment(Class<? extends BaseFragment> frag, Bundle bundle, boolean isAnim) {
		return FragmentMrg.toFragment(getActivity(), frag, bundle, isAnim);
	}
}
