package com.privano.frame;

/**负责Fragment 管理*/
public interface CommonActivity {
	/**
	 * 跳转到下一个Fragment
	 * @param fragment
	 * @param isAnim  -是否有动画
	 */
	void toFragment(BaseFragment fragment,boolean isAnim);
	/**
	 * 跳转到下一个Fragment
	 * @param fragment
	 * @param isAnim  -是否有动画
	 * @param isPush  -是正压法栈还是倒压栈    push  为正压
	 */
	void toFragment(BaseFragment fragment,boolean isAnim,boolean isPush);
	/**显示进度条 */
	void showProgressDialog(String msg);
	/**取消进度条 */
	void cancelProgressDialog();
	/**进度条是否显示*/
	boolean isProgressDialogShowing();
	/**显示进度条 */
	void showProgressDialog(String msg, boolean isCanCancel);
	
}
