/*
 * Stand-in for RxPermissions (not served by any registry), written from the app's call site. The
 * app uses RxJava 1 everywhere, so request answers an rx.Observable<Boolean>: true once every
 * permission is granted. Missing permissions are asked for with the activity's own permission
 * request, through a headless fragment that receives the result.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

public class RxPermissions {
	private static final String TAG = "RxPermissionsStandIn";
	private final Activity activity;

	public RxPermissions(Activity activity) {
		this.activity = activity;
	}

	public Observable<Boolean> request(final String... permissions) {
		return Observable.defer(new Func0<Observable<Boolean>>() {
			@Override
			public Observable<Boolean> call() {
				if (Build.VERSION.SDK_INT < 23 || allGranted(permissions)) {
					return Observable.just(true);
				}
				return fragment().request(permissions);
			}
		});
	}

	private boolean allGranted(String[] permissions) {
		for (String p : permissions) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private PermissionsFragment fragment() {
		FragmentManager fm = activity.getFragmentManager();
		PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
		if (f == null) {
			f = new PermissionsFragment();
			fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		return f;
	}

	/** Asks for permissions and hands the answer to the waiting observable. */
	public static class PermissionsFragment extends Fragment {
		private final Map<Integer, PublishSubject<Boolean>> pending = new HashMap<Integer, PublishSubject<Boolean>>();
		private int nextCode = 1;

		Observable<Boolean> request(String[] permissions) {
			PublishSubject<Boolean> answer = PublishSubject.create();
			int code = nextCode++;
			pending.put(code, answer);
			requestPermissions(permissions, code);
			return answer;
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			PublishSubject<Boolean> answer = pending.remove(requestCode);
			if (answer == null) {
				return;
			}
			boolean granted = grantResults.length > 0;
			for (int r : grantResults) {
				granted &= r == PackageManager.PERMISSION_GRANTED;
			}
			answer.onNext(granted);
			answer.onCompleted();
		}
	}
}
