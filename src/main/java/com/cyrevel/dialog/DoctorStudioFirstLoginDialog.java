/*
 * First-login studio prompt: the caller sets the title and page URL before showing, the close
 * button dismisses, and the go button dismisses, then opens a WebFragment with that title and URL
 * through FragmentMrg.
 */
package com.cyrevel.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.ui.more.WebFragment;
import com.privano.frame.FragmentMrg;

/**
 * 首次登录的工作室引导："去看看"打开引导网页
 */
public class DoctorStudioFirstLoginDialog extends CustomDialogFragment {

	private String h5Url;
	private String title;

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.core_studio_first_login_dialog, container, false);
		// A recreated fragment has not had its setters called, so the title and URL come back from
		// the bundle written in onSaveInstanceState under the same keys.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			h5Url = savedInstanceState.getString("h5Url");
		}
		((TextView) view.findViewById(R.id.core_first_login_title)).setText(title);
		view.findViewById(R.id.core_first_login_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.core_first_login_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				FragmentMrg.toFragment(getActivity(), WebFragment.newInstance(title, h5Url), true, true);
			}
		});
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreateView.
		outState.putString("title", title);
		outState.putString("h5Url", h5Url);
	}
}
