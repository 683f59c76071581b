/*
 * Lists search hits, highlighting the keywords from setData in each title and showing a per-row
 * button whose label follows the row's download state. Tapping the button opens a finished file as
 * a PDF and does nothing while a download runs. In the other two states it starts downloading the
 * first attachment and registers the item's sid with the server.
 */
package com.cyrevel.ui.discover;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.MedicalGuideModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;

import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

public class SearchResultAdapter extends PrivanoBaseAdapter<MedicalGuideModel.RowsBean> implements View.OnClickListener {

    /**
     * Terms passed to Util.matcherSearchTitle to colour matches in titles; set together with the
     * rows in setData.
     */
    ArrayList<String> keyWord;

    public SearchResultAdapter() {
        super(BaseApplication.getInstance(), R.layout.expanlable_child_layout2);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int i) {
        MedicalGuideModel.RowsBean item = getItem(i);
        TextView tv_downtype = viewHolder.get(R.id.tv_downtype);
        TextView tv_title = viewHolder.get(R.id.tv_title);
        View v_bottomline = viewHolder.get(R.id.v_bottomline);
        tv_title.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.text_color_blue), item.getTitle(), keyWord));
        tv_downtype.setOnClickListener(this);
        // The position travels with the recycled button, so onClick can find the row it now shows.
        tv_downtype.setTag(i);
        switch (item.getDonwType()) {
        // 10是下载 11是重新下载 4是正在下载 5是下载完成
        case 10:
            tv_downtype.setText("下载");
            tv_downtype.setBackgroundResource(R.drawable.my_download_blue);
            tv_downtype.setTextColor(Color.parseColor("#3d86ff"));
            break;
        case 11:
            tv_downtype.setText("重新下载");
            tv_downtype.setTextColor(Color.parseColor("#3d86ff"));
            tv_downtype.setBackgroundResource(R.drawable.my_download_blue);
            break;
        case 4:
            tv_downtype.setText("下载中");
            tv_downtype.setBackgroundResource(R.drawable.my_download_blue);
            tv_downtype.setTextColor(Color.parseColor("#3d86ff"));
            break;
        case 5:
            tv_downtype.setText("查看");
            tv_downtype.setBackgroundResource(R.drawable.my_download_blue);
            tv_downtype.setTextColor(Color.parseColor("#3d86ff"));
            break;

        default:
            break;
        }

        // The last row hides its bottom divider.
        if (i == getDatas().size() - 1) {
            v_bottomline.setVisibility(View.GONE);
        } else {
            v_bottomline.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Needs at least one attachment, and only the first one's URL is used. If the downloader
     * already knows the URL, it is started as it is. Otherwise a new task is created in the
     * directory and under the file name the detection reports.
     */
    public void downStart(final MedicalGuideModel.RowsBean info) {

        FileDownloader.detect(info.getAttachment().get(0).getUrl(), new OnDetectBigUrlFileListener() {

            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
            }

            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(url, saveDir, fileName);
            }
        });
    }

    public void setData(ArrayList<MedicalGuideModel.RowsBean> dataList, ArrayList<String> keyWord) {
        setDatas(dataList);
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    /**
     * Posts the sid to the ADD_MY_DOWNLOAD URL. The callback only defers to the base class, so the
     * response is not used here.
     */
    public void addLoad(String mID) {
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.putPostValue("sid", mID);
        loader.loadObject(String.class, ConfigUrlManager.ADD_MY_DOWNLOAD, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_downtype:
            // Reads the position stored in getView.
            MedicalGuideModel.RowsBean info = getItem((Integer) v.getTag());
            if (info.getDonwType() == 5) {
                // Opens the first attachment's downloaded file with the PDF intent, started from
                // ActivityMain.staticAcitivity.
                Intent intent = Util.getPdfFileIntent(FileDownloader.getDownloadFile(info.getAttachment().get(0).getUrl()).getFilePath());
                ActivityMain.staticAcitivity.startActivity(intent);
            } else if (info.getDonwType() == 4) {
            } else if (info.getDonwType() == 11) {
                // States 10 and 11 take the same path, and neither changes the row's download
                // state here.
                downStart(info);
                addLoad(info.getSid());

            } else if (info.getDonwType() == 10) {
                downStart(info);
                addLoad(info.getSid());
            }
            break;

        default:
            break;
        }

    }

}
