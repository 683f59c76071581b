/*
 * Shows the members checked for the current studio's group message in a grid, capped at the first
 * 38 rows sorted by pinyinHead, with the full count in the title. A scroll listener keeps the top
 * visible position. Clicking the view with id ll_foot_view passes that position as "position" to
 * GroupChatTotalMembers; the footer itself is added only when the count reaches 38. Tapping a cell
 * opens the add-member or delete-member screen depending on its position, and a needRefresh result
 * reloads the count and rows. Going back returns isAdd=true to the previous fragment.
 */
package com.cyrevel.ui.groupchatnew;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchatnew.model.GridMemberAdapter;
import com.cyrevel.widget.GridViewWithHeaderAndFooter;

public class GroupChatMembers extends BaseFragment implements
View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView tv_member_count;
	private GridViewWithHeaderAndFooter mGridMembers;
	private GridMemberAdapter adapter;
	/**
	 * Top visible grid position, updated on every scroll and handed to the full list so it can
	 * open at the same place.
	 */
	private int firstVisiblePosition;
	private View footview;
	@Override
	public int getViewLayoutId() {
		return R.layout.group_chat_members;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		initView();
	}
	/**
	 * Runs at most once per footer: initView adds it when the count reaches 38, and
	 * onFragmentResult adds it only while footview is still null, so the grid never gets two
	 * footers. This fragment handles its clicks.
	 */
	private void addFootView(){
		footview = LayoutInflater.from(getContext()).inflate(R.layout.footview_only_text, null);
		mGridMembers.addFooterView(footview);
		footview.setOnClickListener(this);
	}
	private void initView(){
		
		findViewById(R.id.title_btn_left).setOnClickListener(this);

		tv_member_count = (TextView) findViewById(R.id.tv_member_count);
		mGridMembers = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_members);

		// Counts every checked member of the current studio, unlike the cursor below, which is
		// capped at 38 rows. Example: 50 members give a title count of 50, 38 cells and a footer;
		// exactly 38 members give all 38 cells plus the footer as well.
		long count = PatientListDao.getInstance().getNumCount("isChecked='1' and studioId="+ConfigParams.CURRENT_STUDIO_ID);
		if(count>=38) {
			addFootView();
		}


		Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
		tv_member_count.setText("群发消息成员("+count+")");
		adapter = new GridMemberAdapter(getContext(),mCursor,0);
		mGridMembers.setAdapter(adapter);
		mGridMembers.setOnItemClickListener(this);
		mGridMembers.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstVisiblePosition = firstVisibleItem;
			}
		});



	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_btn_left:
				onBackPress();
				break;
			case R.id.ll_foot_view:
				Bundle bundle = new Bundle();
				// The full list scrolls to this index when it opens.
				bundle.putInt("position",firstVisiblePosition);
				FragmentMrg.toFragment(getActivity(),GroupChatTotalMembers.class,bundle,true);
			default:

				break;
		}
	}

	@Override
	public boolean onBackPress() {
		// 成员可能已增删：群发页按 isAdd 重新读取接收人
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAdd", true);
		FragmentMrg.toBack(getActivity(), bundle);
		return true;
	}

	/**
	 * Builds the row filter for getCursorByString: checked members of the current studio, ordered
	 * by pinyinHead, with offset 0 and at most 38 rows.
	 */
	private String getWhere(){
		StringBuilder sb = new StringBuilder();
		sb.append("isChecked='1'");
		sb.append(" and studioId="+ ConfigParams.CURRENT_STUDIO_ID);
		sb.append(" order by pinyinHead asc");
		sb.append(" limit 0,38");
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Branch order matters. With GROUP_CHAT_IS_TOTAL_CHECK set, the last position goes to
		// delete before the two-row check is reached. Otherwise, with exactly two cursor rows,
		// both the last and the second-to-last positions open the add screen. With any other row
		// count only the second-to-last does, and every remaining position opens the delete
		// screen.
		if (ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK && position == adapter.getCount()-1 ) {

				FragmentMrg.toFragment(getActivity(), GroupChatDeleteMember.class, null, true);
		}else if(adapter.getCursor().getCount() == 2 &&	position==adapter.getCount()-1 ){
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAdd",true);
				FragmentMrg.toFragment(getActivity(), GroupChatAddMember.class, bundle, true);
		}else if (position == adapter.getCount() - 2) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAdd",true);
				FragmentMrg.toFragment(getActivity(), GroupChatAddMember.class, bundle, true);
		}else{
				FragmentMrg.toFragment(getActivity(),GroupChatDeleteMember.class,null,true);
		}
	}

	@Override
	public void onFragmentResult(Bundle data) {
		super.onFragmentResult(data);
		// Only a result carrying needRefresh=true triggers a reload; a null bundle or a missing
		// key (read as false) leaves the grid as it is.
		if(data!=null){
			boolean isRefresh = data.getBoolean("needRefresh");
			if(isRefresh){
				long count = PatientListDao.getInstance().getNumCount("isChecked='1' and studioId="+ConfigParams.CURRENT_STUDIO_ID);
				Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
				tv_member_count.setText("群发消息成员("+count+")");
				if(count>=38 && footview==null) {
					addFootView();
				}
				// Swaps in the requeried rows so the grid reflects adds or deletes made on the
				// screen just closed.
				adapter.changeCursor(mCursor);

			}
		}
	}
}
