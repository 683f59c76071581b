/*
 * Hosts pages in a single content container and hands page switching to FragmentMrg.toFragment.
 * The back key goes to FragmentMrg.onKeyBack first, and the default back behavior runs only when
 * that call returns false. tryExit gives a press-twice-to-exit flow for subclasses to call. One
 * ProgressDialog is created on first use, reused after that, and dismissed in onDestroy.
 */
package com.privano.frame;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 框架的Activity基类：布局 act_fragment_frame(容器 R.id.content)，
 * 页面由 FragmentMrg 管理，返回键先交给当前页面处理。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements CommonActivity {
	/**
	 * Time of the last press that showed the exit toast. Starting at 0 means the first tryExit
	 * call always shows the toast, because now - 0 > 2000.
	 */
	private long lastBackTime = 0;
	/**
	 * Null until the first showProgressDialog call; the same instance is reused after that.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进程重启后FragmentManager恢复的页面不在FragmentMrg队列里，先清空队列
		FragmentMrg.removeAllFragment();
		// Cleared together with the fragment queue so both start empty for this activity instance.
		FragmentMrg.removeAllSigleMap();
		setContentView(R.layout.act_fragment_frame);
	}

	@Override
	public void toFragment(BaseFragment fragment, boolean isAnim) {
		// isPush defaults to true.
		toFragment(fragment, isAnim, true);
	}

	@Override
	public void toFragment(BaseFragment fragment, boolean isAnim, boolean isPush) {
		FragmentMrg.toFragment(this, fragment, isPush, isAnim);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled, so holding the key does not fire repeated
		// backs; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// FragmentMrg.onKeyBack returns true when it has handled the key; otherwise the activity's
		// default back handling runs.
		if (!FragmentMrg.onKeyBack(this)) {
			super.onBackPressed();
		}
	}

	/** 2秒内连按两次返回退出 */
	public void tryExit() {
		long now = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 gives
		// 1500 ≤ 2000 and exits. A press at 12500 instead gives 2500 > 2000, so the toast shows
		// again and the timer resets.
		if (now - lastBackTime > 2000) {
			lastBackTime = now;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			// The page queue is emptied before finishing so no stale pages outlive the activity.
			FragmentMrg.removeAllFragment();
			finish();
		}
	}

	@Override
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	@Override
	public void showProgressDialog(String msg, boolean isCanCancel) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		// Calling again while the dialog is showing only updates the message and cancelable flag;
		// the dialog is not shown a second time.
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(isCanCancel);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	public void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean isProgressDialogShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog is not left attached to the activity's
		// window after it is destroyed.
		cancelProgressDialog();
		super.onDestroy();
	}
}
