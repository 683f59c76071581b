/*
 * Renders a list of download rows and turns clicks on them into download or open actions. getView
 * reads each row's download status and chooses whether the progress bar with its arrow image or
 * the text button is visible, storing the row position as the tag of both clickable views. onClick
 * reads that tag back, looks the row up again, and either opens the finished file through
 * ActivityMain.staticAcitivity or calls downStart. downStart hands the row's first attachment URL
 * to FileDownloader, which creates a new task or resumes an existing one.
 */
package com.cyrevel.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.model.DownTypeModel;
import com.cyrevel.model.MyDownloadModel;
import com.cyrevel.tool.DownLoadView;
import com.cyrevel.tool.Util;

import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

public class MyDownAdapter extends PrivanoBaseAdapter<MyDownloadModel.RowsBean> implements
		View.OnClickListener {

	public MyDownAdapter() {
		super(BaseApplication.getInstance(), R.layout.my_download_item);
	}

	/**
	 * Both clickable views get this adapter as listener and the boxed position as tag, so a click
	 * always resolves the row currently at that position.
	 */
	@Override
	protected void getView(PrivanoBaseAdapter.ViewHolder vh, int position) {
		MyDownloadModel.RowsBean info = getItem(position);
		TextView tv_downtype = vh.get(R.id.tv_downtype);
		TextView tv_bottomtype = vh.get(R.id.tv_bottomtype);
		TextView tv_title = vh.get(R.id.tv_title);
		DownLoadView progressbar6 = vh.get(R.id.progressbar6);
		ImageView img_jiantou = vh.get(R.id.img_jiantou);
		tv_bottomtype.setText(info.getColumnTypeText());
		tv_title.setText(info.getTitle());
		tv_downtype.setOnClickListener(this);
		tv_downtype.setTag(position);
		progressbar6.setmCount(info.getmCount());
		progressbar6.setOnClickListener(this);
		progressbar6.setTag(position);
		// DOWNLOADING shows the progress bar and the downloading arrow. COMPLETED hides both and
		// shows the text button instead.
		switch (info.getDonwType()) {
		case DownTypeModel.DOWNLOAD_STATUS_DOWNLOADING:
			progressbar6.setVisibility(View.VISIBLE);
			img_jiantou.setVisibility(View.VISIBLE);
			tv_downtype.setVisibility(View.GONE);
			img_jiantou.setImageResource(R.drawable.mydownloading);
			break;
		case DownTypeModel.DOWNLOAD_STATUS_COMPLETED:
			progressbar6.setVisibility(View.GONE);
			img_jiantou.setVisibility(View.GONE);
			tv_downtype.setVisibility(View.VISIBLE);
			tv_downtype.setText("查看");
			tv_downtype.setBackgroundResource(R.drawable.my_download_blue);
			tv_downtype.setTextColor(Color.parseColor("#3d86ff"));
			break;
		// NEW_URL and NO_FEILD look the same: the bar stays visible and the arrow image is
		// cleared, so no arrow icon appears.
		case DownTypeModel.DOWNLOAD_STATUS_NEW_URL:
			progressbar6.setVisibility(View.VISIBLE);
			img_jiantou.setVisibility(View.VISIBLE);
			tv_downtype.setVisibility(View.GONE);
			img_jiantou.setImageDrawable(null);
			break;
		case DownTypeModel.DOWNLOAD_STATUS_NO_FEILD:
			progressbar6.setVisibility(View.VISIBLE);
			img_jiantou.setVisibility(View.VISIBLE);
			tv_downtype.setVisibility(View.GONE);
			img_jiantou.setImageDrawable(null);
			break;

		// Any other status changes no visibility, so a recycled row keeps whatever the previous
		// binding set.
		default:
			break;
		}

	}

	/**
	 * Only the first attachment is used. An empty attachment list throws
	 * IndexOutOfBoundsException, which the catch in onClick absorbs.
	 */
	public void downStart(final MyDownloadModel.RowsBean info) {
		FileDownloader.detect(info.getAttachment().get(0).getUrl(),
				new OnDetectBigUrlFileListener() {
					@Override
					public void onDetectNewDownloadFile(String url,
							String fileName, String saveDir, long fileSize) {
						// 发现新的下载时回调，同时开启该下载任务
						FileDownloader.createAndStart(url, saveDir, fileName);
					}

					@Override
					public void onDetectUrlFileExist(String url) {
						// url对应的下载文件已存在，直接开始下载
						FileDownloader.start(url);
					}

					@Override
					public void onDetectUrlFileFailed(
							String url,
							OnDetectBigUrlFileListener.DetectBigUrlFileFailReason failReason) {
						// 探测url对应文件失败
					}
				});

	}

	/**
	 * The progress bar and the text button run the same status dispatch. A DOWNLOADING row is
	 * ignored, so a second tap cannot start a duplicate task.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progressbar6:
			try {
				MyDownloadModel.RowsBean info = getItem((Integer) v.getTag());
				// Resolves the local path that FileDownloader recorded for the attachment URL and
				// opens it with the intent built by Util.getPdfFileIntent.
				if (info.getDonwType() == DownTypeModel.DOWNLOAD_STATUS_COMPLETED) {
					Intent in = Util.getPdfFileIntent(FileDownloader.getDownloadFile(info.getAttachment()
							.get(0).getUrl()).getFilePath());
					ActivityMain.staticAcitivity.startActivity(in);
				} else if (info.getDonwType() == DownTypeModel.DOWNLOAD_STATUS_DOWNLOADING) {
					// 下载中，不处理
				} else if (info.getDonwType() == DownTypeModel.DOWNLOAD_STATUS_NO_FEILD) {
					downStart(info);

				} else if (info.getDonwType() == DownTypeModel.DOWNLOAD_STATUS_NEW_URL) {
					downStart(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Same branches as the progress bar case, so either view can trigger the action.
		case R.id.tv_downtype:
			try {
				MyDownloadModel.RowsBean info = getItem((Integer) v.getTag());
				if (info.getDonwType() == DownTypeModel.DOWNLOAD_STATUS_COMPLETED) {
					Intent in = Util.getPdfFileIntent(FileDownloader.getDownloadFile(info.getAttachment()
							.get(0).getUrl()).getFilePath());
					ActivityMain.staticAcitivity.startActivity(in);
				} else if (info.getDonwType() == DownTypeModel.DOWNLOAD_STATUS_DOWNLOADING) {
					// 下载中，不处理
				} else if (info.getDonwType() == DownTypeModel.DOWNLOAD_STATUS_NO_FEILD) {
					downStart(info);

				} else if (info.getDonwType() == DownTypeModel.DOWNLOAD_STATUS_NEW_URL) {
					downStart(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

}
