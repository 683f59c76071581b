/*
 * Pager adapter for the work-bench carousel of discover items. setData swaps in the item list, and
 * getView inflates a card and binds its title, body text and cover image. A click on the card
 * opens one of three targets, chosen by item kind: a detail page, a detail page for a downloadable
 * file, or a web page. Every position is folded into 0..2, so the carousel cycles over the first
 * three items whatever position the pager asks for.
 */
package com.cyrevel.ui.index;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.PrivanoPageAdapter;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.ui.discover.DiscoverDetailFrag;
import com.cyrevel.ui.index.model.WorkBenchDiscoverInfo;
import com.cyrevel.ui.more.WebFragment;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.FileDownloader;

public class LoopPagerAdapter extends PrivanoPageAdapter {

    private Context context;
    /**
     * Starts empty so getCount is 0 before setData; setData then stores the caller's list
     * reference.
     */
    private List<WorkBenchDiscoverInfo> data = new ArrayList<>();
    private FragmentActivity activity;

    public LoopPagerAdapter(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Replaces the list and notifies the pager; a null list makes getCount return 0.
     */
    public void setData(List<WorkBenchDiscoverInfo> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position) {
        // Folds any position, negative ones included, into 0..2: 7 gives (1+3)%3 = 1 and -1 gives
        // (-1+3)%3 = 2. data must therefore hold at least three items, or data.get throws for the
        // missing index.
        int finalPosition = (position % 3 + 3) % 3;
        View view = LayoutInflater.from(context).inflate(R.layout.work_bench_vp_layout, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_photo);
        WorkBenchDiscoverInfo bean = data.get(finalPosition);

        title.setText(bean.getTitle());
        content.setText(bean.getBodyText());
        Glide.with(context).load(bean.getCoverImg()).placeholder(R.drawable.no_pic_image).into(iv_pic);
        // Read once per inflated card and used only when building campaign links.
        final String doctorId = ConfigUserManager.getDoctorId(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time, so a setData after inflation makes
                // the click act on the new list's entry.
                WorkBenchDiscoverInfo info = data.get(finalPosition);
                // isCampaign "0" leads to DiscoverDetailFrag; any other value opens a web page.
                // Within the first case, informationType 2 takes the download path, and type 3 is
                // passed on as the last flag of the detail bundle.
                if ("0".equals(info.getIsCampaign())) {
                    if (info.getInformationType() != 2) {
                        // 咨讯
                        Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(activity, info.getUrl(), info.getSid(), info.getTitle(), info.getSummary(), info.getCoverImgThumb(), info.getIsCollect().equals("1"), info.getInformationType() == 3);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, bundle, true);
                    } else {
                        // donwType is 10 when isDown is "0", and 11 when the downloader has no
                        // record for the first attachment's url. Otherwise it is that record's
                        // status, so the first attachment must exist for the last two cases.
                        if ("0".equals(info.getIsDown())) {
                            info.donwType = 10;
                        } else if (FileDownloader.getDownloadFile(info.attachment.get(0).url) == null) {
                            info.donwType = 11;
                        } else {
                            info.donwType = FileDownloader.getDownloadFile(info.attachment.get(0).url).getStatus();
                        }
                        // sessionDoctorId is joined with '&', whereas the campaign branch below
                        // starts its parameters with '?'.
                        String url = info.getUrl() + "&sessionDoctorId="
                                + ConfigUserManager.getSessionDoctorID(context);
                        EventUtil.recordClickEvent("event099", "eventin054");
                        Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(activity, info, url, info.getIsCollect().equals("1"), false, 1);
                        bundle.putString("from", "workstation");
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, bundle, true);
                    }
                } else {
                    // Campaign items without a url do nothing on click.
                    if (!TextUtils.isEmpty(info.getUrl())) {
                        String url = info.getUrl()
                                + "?doctorId=" + doctorId
                                + "&appType=1";
                        String title = data.get(finalPosition).getTitle();
                        WebFragment.toFollowupWebViewFragment(activity, url, title, null);
                    }

                }
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }
}
