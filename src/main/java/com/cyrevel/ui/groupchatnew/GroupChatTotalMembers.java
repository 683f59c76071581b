/*
 * Shows every checked member of the current studio in a grid, sorted by pinyinHead, loading rows
 * in growing pages. It loads the first 300, then re-queries with 200 more each time the grid is
 * scrolled to its end while the total still exceeds the loaded amount. It opens at the position
 * passed in the launch bundle, taps open the add or delete screens, and on recycle it detaches the
 * adapter's cursor. Going back returns an empty bundle.
 */
package com.cyrevel.ui.groupchatnew;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchatnew.model.GridTotalMemberAdapter;
import com.cyrevel.widget.GridViewWithHeaderAndFooter;

public class GroupChatTotalMembers extends BaseFragment implements
View.OnClickListener, AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	private TextView tv_member_count;
	private GridViewWithHeaderAndFooter mGridMembers;
	private long totalMember;
	/**
	 * start stays 0 and end is the row count for the limit clause, so each reload re-reads from
	 * the first row with a larger count rather than appending a page.
	 */
	private int start=0;
	private int end=300;
	private GridTotalMemberAdapter adapter;
	private int firstVisiblePosition;
	@Override
	public int getViewLayoutId() {
		return R.layout.group_chat_members;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		if(dataBundle!=null){
			firstVisiblePosition = dataBundle.getInt("position");
		}
		initView();
	}
	private void initView(){

		findViewById(R.id.title_btn_left).setOnClickListener(this);

		tv_member_count = (TextView) findViewById(R.id.tv_member_count);
		mGridMembers = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_members);
		mGridMembers.setOnScrollListener(this);

		totalMember =PatientListDao.getInstance().getNumCount("isChecked='1' and studioId="+ConfigParams.CURRENT_STUDIO_ID);
		tv_member_count.setText("群发消息成员("+totalMember+")");

	    Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
		adapter = new GridTotalMemberAdapter(getContext(),mCursor,0);
		mGridMembers.setAdapter(adapter);
		mGridMembers.setOnItemClickListener(this);
		// Restores the scroll index passed from GroupChatMembers; it is 0 when the bundle is null
		// or carries no position.
		mGridMembers.setSelection(firstVisiblePosition);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_btn_left:
				onBackPress();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onBackPress() {
		FragmentMrg.toBack(getActivity(),new Bundle());
		return true;
	}

	private String getWhere(){
		StringBuilder sb = new StringBuilder();
		sb.append("isChecked='1'");
		sb.append(" and studioId="+ ConfigParams.CURRENT_STUDIO_ID);
		sb.append(" order by pinyinHead asc");
		sb.append(" limit "+start+","+end);
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// The second-to-last adapter position opens the add-member screen with isAdd=true; every
		// other position, the last one included, opens the delete-member screen.
		if(position==adapter.getCount()-2){
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdd",true);
			FragmentMrg.toFragment(getActivity(),GroupChatAddMember.class,bundle,true);
		}else{
			FragmentMrg.toFragment(getActivity(),GroupChatDeleteMember.class,null,true);
		}
	}

	@Override
	public void onRceycle() {
		super.onRceycle();
		if(adapter!=null){
			// Detaches the cursor so the grid no longer holds the query result; the null check
			// covers a recycle with no adapter set.
			adapter.changeCursor(null);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last item is visible; the non-zero check skips the empty grid, where 0 +
		// 0 == 0 would otherwise match. Example with 650 members: at the bottom of 300 rows, end
		// becomes 500; at the bottom of 500, end becomes 700 and all 650 load; then 650 > 700
		// fails and no further query runs.
		if((totalItemCount != 0) && (firstVisibleItem+visibleItemCount == totalItemCount) ){
			if(totalMember > end){
				end+=200;
	    		Cursor cursor = PatientListDao.getInstance().getCursorByString(getWhere());
				adapter.changeCursor(cursor);
			}
		}
	}
}
