/*
 * Lists medical guideline documents, each with a download control whose look follows the item's
 * download state. getView tags the control with the row position and routes its clicks to this
 * adapter's onClick. onClick picks an action from the item's state. A completed item opens its
 * downloaded file as a PDF. An item that is not yet downloaded starts a download of its first
 * attachment through FileDownloader. A NEW_URL item also records the download on the server
 * through addLoad.
 */
package com.cyrevel.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.DownTypeModel;
import com.cyrevel.model.MedicalGuideModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.DownLoadView;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;

import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

public class MedicalGuidelinesAdapter extends
		PrivanoBaseAdapter<MedicalGuideModel.RowsBean> implements View.OnClickListener {

	public MedicalGuidelinesAdapter() {
		super(BaseApplication.getInstance(), R.layout.medical_layout);
	}

	@Override
	protected void getView(ViewHolder viewHolder, int i) {
		final MedicalGuideModel.RowsBean data = getItem(i);
		RelativeLayout rl_downclick = viewHolder.get(R.id.rl_downclick);
		DownLoadView progressbar6 = viewHolder.get(R.id.progressbar6);
		ImageView img_jiantou = viewHolder.get(R.id.img_jiantou);
		TextView tv_downtype = viewHolder.get(R.id.tv_downtype);
		TextView tv_bottomtype = viewHolder.get(R.id.tv_bottomtype);
		TextView tv_address = viewHolder.get(R.id.tv_address);
		TextView tv_title = viewHolder.get(R.id.tv_title);
		TextView tv_bottomtype_right = viewHolder.get(R.id.tv_bottomtype_right);
		tv_title.setText(data.getTitle());
		rl_downclick.setOnClickListener(this);
		tv_address.setText(data.getColumnTypeText());
		tv_bottomtype.setText(Util.getTimeStringX(data.getInsertDt()));
		tv_bottomtype_right.setText(data.getScanCount());
		// onClick reads this position back from the tag to find the item that was tapped.
		rl_downclick.setTag(i);
		progressbar6.setmCount(data.getmCount());
		// The default arrow icon is set before the switch. The DOWNLOADING case then overrides it,
		// so a recycled row does not keep the downloading icon.
		img_jiantou.setImageResource(R.drawable.mydongbeforestar);
		// Each of the four cases sets the visibility of the progress bar, the arrow and the status
		// text. Any other state value leaves those views as they were last bound.
		switch (data.getDonwType()) {
		case DownTypeModel.DOWNLOAD_STATUS_NO_FEILD:
			progressbar6.setVisibility(View.VISIBLE);
			img_jiantou.setVisibility(View.VISIBLE);
			tv_downtype.setVisibility(View.GONE);
			break;
		case DownTypeModel.DOWNLOAD_STATUS_DOWNLOADING:
			progressbar6.setVisibility(View.VISIBLE);
			img_jiantou.setVisibility(View.VISIBLE);
			tv_downtype.setVisibility(View.GONE);
			img_jiantou.setImageResource(R.drawable.mydownloading);
			break;

		// When complete, the progress bar and arrow are hidden, and the status text becomes a "查看"
		// (view) button in blue.
		case DownTypeModel.DOWNLOAD_STATUS_COMPLETED:
			progressbar6.setVisibility(View.GONE);
			img_jiantou.setVisibility(View.GONE);
			tv_downtype.setVisibility(View.VISIBLE);
			tv_downtype.setText("查看");
			tv_downtype.setBackgroundResource(R.drawable.my_download_blue);
			tv_downtype.setTextColor(Color.parseColor("#3d86ff"));
			break;
		case DownTypeModel.DOWNLOAD_STATUS_NEW_URL:
			progressbar6.setVisibility(View.VISIBLE);
			img_jiantou.setVisibility(View.VISIBLE);
			tv_downtype.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 添加到我的下载
	 * 
	 * @param sid
	 */
	public void addLoad(final String sid) {
		// Posts the item's sid to ADD_MY_DOWNLOAD. The callback only passes the result to its
		// parent class, so this adapter does not react to success or failure.
		ObjectLoader<String> loader = new ObjectLoader<>();
		loader.putPostValue("sid", sid);
		loader.loadObject(String.class,
				ConfigUrlManager.ADD_MY_DOWNLOAD,
				loader.new CallBack() {
					@Override
					public void onBodyObjectSuccess(boolean isFromCache,
							String obj) {
						super.onBodyObjectSuccess(isFromCache, obj);
					}
				});
	}

	/**
	 * 下载
	 */
	public void downStart(MedicalGuideModel.RowsBean info) {
		EventUtil.recordClickEvent("event105", "eventin063");
		// Only the first attachment's URL is used, so an item with no attachments throws here. The
		// call from onClick catches that.
		FileDownloader.detect(info.getAttachment().get(0).getUrl(),
				new OnDetectBigUrlFileListener() {

					@Override
					public void onDetectUrlFileFailed(
							String url,
							DetectBigUrlFileFailReason failReason) {

					}

					@Override
					public void onDetectNewDownloadFile(String url,
							String fileName, String saveDir, long fileSize) {
						// For a URL it has not seen, the download is created and started into the
						// save directory and file name the detector reports.
						FileDownloader.createAndStart(url, saveDir, fileName);
					}

					@Override
					public void onDetectUrlFileExist(String url) {
						// A URL that FileDownloader already knows is started again instead of
						// being created again. A failed detection does nothing.
						FileDownloader.start(url);

					}

				});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_downclick:
			try {
				final MedicalGuideModel.RowsBean info = getItem((Integer) v
						.getTag());
				switch (info.getDonwType()) {
				case DownTypeModel.DOWNLOAD_STATUS_COMPLETED:
					// Builds a PDF-viewing intent for the local path of the file FileDownloader
					// downloaded from the first attachment URL.
					Intent intent = Util
							.getPdfFileIntent(FileDownloader
									.getDownloadFile(info
											.getAttachment().get(0).getUrl())
									.getFilePath());
					try {
						ActivityMain.staticAcitivity.startActivity(intent);
					} catch (Exception e) {
						// startActivity throws when no app can open the PDF. The message tells the
						// user to install a PDF reader first.
						Toast.makeText(context,
								"手机未安装PDF阅读器，请先下载相关软件",Toast.LENGTH_SHORT)
								.show();
					}
					break;
				// A tap during a download is ignored.
				case DownTypeModel.DOWNLOAD_STATUS_DOWNLOADING:
					break;
				case DownTypeModel.DOWNLOAD_STATUS_NO_FEILD:
					downStart(info);
					break;
				case DownTypeModel.DOWNLOAD_STATUS_NEW_URL:
					downStart(info);
					addLoad(info.getSid());
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
