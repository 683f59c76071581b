/*
 * Pages a list of fragments by position. The list is kept by reference, so later changes to it
 * show through, and a null list gives zero pages.
 */
package com.cyrevel.ui.ask;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privano.frame.BaseFragment;

import java.util.ArrayList;

public class MessageSationVpAdapter extends FragmentStatePagerAdapter {
	private ArrayList<BaseFragment> fragList;

	public MessageSationVpAdapter(FragmentManager fm,
			ArrayList<BaseFragment> list) {
		super(fm);
		this.fragList = list;
	}

	@Override
	public int getCount() {
		return fragList != null ? fragList.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return fragList.get(position);
	}

}
