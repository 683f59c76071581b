/*
 * Listens for connectivity broadcasts and reports to up to two registered listeners whether the
 * device should be treated as on Wi-Fi. The decision reads the mobile and Wi-Fi network info from
 * ConnectivityManager, and each listener is notified only if it has been set.
 */
package com.cyrevel.ui.sugarclassroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrevel.ui.download.MyDownService;

public class ConnectionChangeReceiver  extends BroadcastReceiver {

	public ConnectionChangeReceiver() {
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		try {
			// The offline branch needs mobile info to be present and both links disconnected; with
			// no mobile network info the receiver always reports Wi-Fi. A missing Wi-Fi info
			// throws here and is caught below, so neither listener is called.
			if (mobNetInfo != null && !mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
				if(callBack != null){
					callBack.noWifi();
				}
				if(downloadCallBack != null){
					downloadCallBack.noWifi();
				}
			} else {
				if(callBack != null){
					callBack.isWifi();
				}
				if(downloadCallBack != null){
					downloadCallBack.isWifi();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The two setters are overloads told apart by parameter type, and each fills its own
	 * independent listener slot.
	 */
	SugarClassRoomVideo.WifiCallBack callBack;
	public void setwifiCallBack(SugarClassRoomVideo.WifiCallBack callBack)
	{
		this.callBack = callBack;
	}

	MyDownService.wifiCallBack downloadCallBack;
	public void setwifiCallBack(MyDownService.wifiCallBack callBack)
	{
		this.downloadCallBack = callBack;
	}
}
