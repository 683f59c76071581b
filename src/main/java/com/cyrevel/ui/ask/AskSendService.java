/*
 * Background service that sends one ask message per start. Text goes straight to
 * addContinueQuestion, while a file is first uploaded on a new thread and the returned url is then
 * sent as a text message. The result arrives in onCallBack. Status 100 writes send status 0 and
 * any other status writes 1, to both the message row through ContentDao and the conversation-list
 * row through IndexMessageDao. It then broadcasts refreshIndexSingle and refreshAskFrag. The
 * fields refreshItem, mName and mAvator hold the message being processed, and each request's
 * listener restores its own values under the service lock before delegating, so overlapping sends
 * do not read each other's data.
 */
package com.cyrevel.ui.ask;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.News;
import com.cyrevel.tool.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提问 发问问题service
 */
public class AskSendService extends Service implements DaoCallBackListener 
{
	// 发送消息项
	NewAskModel refreshItem = new NewAskModel();
	// 刷新会话首页项
	News refreshIndexItem = new News();
	// 传递消息者的name
	String mName;
	// 传递消息者的head
	String mAvator;
	boolean isFile;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if (intent != null)
		{
			// The "sendMsgItem" extra must be a NewAskModel, because sendMsg casts it to that
			// type.
			sendMsg(intent.getParcelableExtra("sendMsgItem"),  intent.getStringExtra("memberName"), intent.getStringExtra("memberAvatar"), intent.getBooleanExtra("isFileUpload", false));
		}
		// startId是每次启动Service时会有的一个自增的唯一的ID
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	public void sendMsg(Parcelable item,String memberName,String memberAvator,final boolean isFile)
	{
		final NewAskModel info = (NewAskModel) item;
		final String name = memberName;
		final String avator = memberAvator;
		final DaoCallBackListener listener = new DaoCallBackListener()
		{
			@Override
			public void onCallBack(int what, int status, Object... obj) throws Exception
			{
				// The lock on the service instance keeps one callback's field restore and its
				// snapshot in onCallBack from being interleaved with another request's.
				synchronized (AskSendService.this)
				{
					refreshItem = info;
					mName = name;
					mAvator = avator;
					AskSendService.this.onCallBack(what, status, obj);
				}
			}
		};
		refreshItem = info;
		mName = memberName;
		mAvator = memberAvator;
		this.isFile = isFile;
		try 
		{
			if (isFile == false)
			{
				if (Util.isNetWorkStatus(getApplicationContext()))
				{
					// attachType is parsed with Integer.valueOf, so it must be a decimal integer
					// string. A parse failure is caught by the outer catch, and no callback runs.
					DaoFactory.addContinueQuestion(ConfigThreadId.ASK_CONTENT, DoctorApplication.getInstance(), info.getMemberId() + "", info.getContent(), Integer.valueOf(info.getAttachType()), info.getAttachUrl(), info.getVoiceMins(), info.getReqNum(), listener);
				}
				else 
				{
					try 
					{
						// When there is no network, the listener gets status 102 at once. This
						// falls into the failure branch of onCallBack and marks the message as
						// failed without making a request.
						listener.onCallBack(ConfigThreadId.ASK_CONTENT, 102);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
			else 
			{
				// The upload and its network check run on a new thread. Its result still goes
				// through the same listener.
				new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						if (Util.isNetWorkStatus(getApplicationContext()))
						{
							DaoFactory.fileUpload(ConfigThreadId.FILE_UPLOAD, DoctorApplication.getInstance(), Integer.valueOf(info.getAttachType()), info.getAttachUrl(), info.getReqNum(), listener);
						}
						else 
						{
							try 
							{
								listener.onCallBack(ConfigThreadId.FILE_UPLOAD, 102);
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
				}).start();
			}

			// Stops as soon as the request is started; the callbacks still use the values captured
			// above.
			AskSendService.this.stopSelf();
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCallBack(final int what, int status, final Object... obj)	throws Exception 
	{
		// The fields are copied to locals because the async tasks run later, when another send may
		// already have replaced the fields.
		final NewAskModel refreshItem = this.refreshItem;
		final News refreshIndexItem = new News();
		final String mName = this.mName;
		final String mAvator = this.mAvator;
		if (status == 100)
		{
			if (what == ConfigThreadId.ASK_CONTENT)
			{
				new AsyncTask<Void, Void, Void>() 
				{
					@Override
					protected Void doInBackground(Void... params) {
						// The index entry is filled before the lines below overwrite refreshItem's
						// sid and insertDt. It therefore carries the values the item had on entry.
						refreshIndexItem.setMemberId(refreshItem.getMemberId());
						refreshIndexItem.setMemberName(mName);
						refreshIndexItem.setHeadImageUrl(mAvator);
						refreshIndexItem.setStudioAppMsg(refreshItem.getContent());
						refreshIndexItem.setSendStatus(0);
						refreshIndexItem.setInsertDt(refreshItem.getInsertDt());
						refreshIndexItem.setSid(refreshItem.getSid());
						
						refreshItem.setSendStatus(0);
						// On success, obj holds the request number, sid and insert time in that
						// order, all as strings.
						refreshItem.setReqNum((String)obj[0]);
						refreshItem.setSid((String)obj[1]);
						refreshItem.setInsertDt((String)obj[2]);

						// Stores the server insert time against the member id.
						ConfigUserManager.setMemContentDate(DoctorApplication.getInstance(), refreshIndexItem.getMemberId()+"", (String)obj[2]);
						ContentDao dao = ContentDao.getInstance();
						dao.update(refreshItem);
						
						IndexMessageDao indexDao=IndexMessageDao.getInstance();
						indexDao.update(refreshIndexItem);
						
						LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(new Intent("refreshIndexSingle"));
						LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(new Intent("refreshAskFrag"));
						return null;
					};
				}.execute();
			}
			else if (what == ConfigThreadId.FILE_UPLOAD) 
			{
				new AsyncTask<Void, Void, Void>() 
				{
					private String path = null;
					@Override
					protected Void doInBackground(Void... params) 
					{
						// For an upload, obj[1] is the response packet, and its "body" array holds
						// the file location.
						PrivanoPacket packet = (PrivanoPacket) obj[1];
						JSONArray rta = packet.optJSONArray("body");
						if (rta != null) 
						{
							int len = rta.length();
							if (len > 0) 
							{
								// The path joins url and key with a slash. For example, url "u"
								// and key "k" give "u/k". An empty or missing body leaves the path
								// null.
								JSONObject json = rta.optJSONObject(0);
								path = json.optString("url");
								String pic = "/" + json.optString("key");
								path += pic;
							}
						}
						
						final String pth = path;
						// The resend is posted to the UI thread and calls sendMsg with isFile
						// false, so the uploaded address is sent as a text message. With no path,
						// nothing is sent and no status is written.
						ThreadHandler.postUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								// 上传成功后以文件地址发送消息
								if (!TextUtils.isEmpty(pth)) 
								{
									refreshItem.setAttachUrl(pth);
									sendMsg(refreshItem, mName, mAvator, false);
								}
							}
						});
						return null;
					};
				}.execute();
				
			}
		}
		else 
		{
			// Every status other than 100 lands here, including the 102 raised when there is no
			// network, and marks both rows with send status 1.
			new AsyncTask<Void, Void, Void>() 
			{
				@Override
				protected Void doInBackground(Void... params) 
				{
					refreshItem.setSendStatus(1);
				
					refreshIndexItem.setMemberId(refreshItem.getMemberId());
					refreshIndexItem.setMemberName(mName);
					refreshIndexItem.setHeadImageUrl(mAvator);
					refreshIndexItem.setStudioAppMsg(refreshItem.getContent());
					refreshIndexItem.setSendStatus(1);
					refreshIndexItem.setInsertDt(refreshItem.getInsertDt());
					refreshIndexItem.setSid(refreshItem.getSid());

					IndexMessageDao indexDao=IndexMessageDao.getInstance();
					indexDao.update(refreshIndexItem);
					
					ContentDao dao = ContentDao.getInstance();
					dao.update(refreshItem);
					
					LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(new Intent("refreshIndexSingle"));
					LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(new Intent("refreshAskFrag"));
					return null;
				};
			}.execute();
			
		}
		
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported. The service works only through startService intents.
		return null;
	}
	
	
}
