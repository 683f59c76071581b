/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * group details. The relay has no group directory, so a group's member count is the number of
 * users this client has seen in it (senders, and this user once joined or having sent).
 */
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
	private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

	public static TIMGroupManagerExt getInstance() {
		return INSTANCE;
	}

	public void getGroupDetailInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
		Handler main = new Handler(Looper.getMainLooper());
		if (TIMManager.getInstance().getLoginUser().length() == 0) {
			main.post(new Runnable() {
				@Override
				public void run() {
					cb.onError(6014, "not logged in");
				}
			});
			return;
		}
		final List<TIMGroupDetailInfo> infos = new ArrayList<TIMGroupDetailInfo>();
		for (String id : groupIds) {
			infos.add(new TIMGroupDetailInfo(id,
					TIMManager.getInstance().getConversation(TIMConversationType.Group, id).getMembers().size()));
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(infos);
			}
		});
	}
}
