/*
 * Shows a course's details: lecturer, course name and intro, an enrolment deadline, an apply
 * button, and the rich-text course body in a WebView. The data arrives as a serialized entity
 * under the "data" argument. Status strings decide whether the apply button and the deadline
 * appear. The HTML body is reworked on a worker thread so images fit the screen width, then loaded
 * on the UI thread. The apply button and dismissToApply also adjust the scroll view's bottom
 * margin so content is not hidden behind the button.
 */
package com.cyrevel.ui.sugarclassroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.CourseDetailinfo;
import com.cyrevel.tool.Util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 详情Fragment
 */
public class DetailsFragment extends Fragment {
    private View views;
    private TextView tv_apply;
    private WebView webView;
    private ScrollView scrollView;
    private RelativeLayout.LayoutParams layoutParams;
    private boolean isShowMore = false;
    /**
     * The root view is cached across calls, but the apply button, scroll view and its layout
     * params are looked up again each time.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == views) {
            views = inflater.inflate(R.layout.details_frag_layout, null);
        }
        tv_apply = (TextView)views.findViewById(R.id.tv_apply);
        scrollView = (ScrollView)views.findViewById(R.id.scrollView);
        // This layout params object is changed in place and then set back on the scroll view to
        // move its bottom margin.
        layoutParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
        return views;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final CourseDetailinfo.InfoEntity bean = (CourseDetailinfo.InfoEntity) getArguments().getSerializable("data");
        TextView tvCourseName = (TextView) views.findViewById(R.id.tv_course_name);
        final TextView tvCourseDetail = (TextView) views.findViewById(R.id.tv_course_detail);
        final TextView tvEndTime = (TextView) views.findViewById(R.id.tv_end_time);
        webView = (WebView) views.findViewById(R.id.tv_course_info);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        TextView tvTeacherName = (TextView) views.findViewById(R.id.tv_teacher_name);
        TextView tvBelongOrganization = (TextView) views.findViewById(R.id.tv_belong_organization);
        final TextView tvIntroduce = (TextView) views.findViewById(R.id.tv_introduce);
        ImageView teacherAvatar = (ImageView) views.findViewById(R.id.teacher_avatar);

        // Tapping toggles between a 3-line preview and an effectively full view capped at 100
        // lines; any max-lines value other than 3 collapses to 3.
        tvIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvIntroduce.getMaxLines() == 3){
                    tvIntroduce.setMaxLines(100);
                }else{
                    tvIntroduce.setMaxLines(3);
                }
            }
        });

        tvCourseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvCourseDetail.getMaxLines() == 3){
                    tvCourseDetail.setMaxLines(100);
                }else{
                    tvCourseDetail.setMaxLines(3);
                }
            }
        });

        if (null != bean) {
            tvTeacherName.setText(bean.getLecturerName());
            tvBelongOrganization.setText(bean.getOrganization());
            tvIntroduce.setText(bean.getLecturerIntro());
            // DiskCacheStrategy.ALL has Glide cache both the source and the transformed image on
            // disk.
            Glide.with(this).load(bean.getLecturerHeadImg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(teacherAvatar);
            tvCourseName.setText(bean.getCourseName());
            tvCourseDetail.setText(bean.getCourseIntro());
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {

                }
            }, 2000);
        }
        // Every step below reads bean, so a missing argument leaves the fields beyond the text
        // views unset.
        if (null == bean) {
            return;
        }
        // The apply button appears only when isApply is "0", courseStatus is "1" and time remains.
        // The 51 dp bottom margin keeps the scroll content above the button.
        if (bean.getIsApply().equals("0") && bean.getCourseStatus().equals("1") && bean.getRemainingTime() > 0) {
            tv_apply.setVisibility(View.VISIBLE);
            layoutParams.setMargins(0,0,0, Util.dip2Px(DoctorApplication.getInstance(), 51));//bottom 51
            scrollView.setLayoutParams(layoutParams);
            tv_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start time is trimmed by dropping its first five and last three
                    // characters; for a 19-character string that keeps indices 5 to 15. The
                    // listener must already be set, and the margin is cleared after the tap.
                    applyListener.toApply(bean.getCourseName(), bean.getLiveStartDt().substring(5, bean.getLiveStartDt().length() - 3), tv_apply);
                    layoutParams.setMargins(0, 0, 0, 0);
                    scrollView.setLayoutParams(layoutParams);
                }
            });
        }
        // Only a negative remaining time hides the button; zero leaves whatever state was set
        // above.
        if (bean.getRemainingTime() < 0) {
            tv_apply.setVisibility(View.GONE);
        }
        // isApply "4" hides the deadline; otherwise a start time longer than 6 characters is shown
        // with its date part highlighted in the blue text color.
        if ("4".equals(bean.getIsApply())) {
            tvEndTime.setVisibility(View.GONE);
        } else if (bean.getLiveStartDt() != null && bean.getLiveStartDt().length() > 6) {
            tvEndTime.setText(Util.matcherSearchTitle(getResources().getColor(R.color.text_color_blue), "报名截止日期： " + Util.getStringDateByData(bean.getLiveStartDt()), Util.getStringDateByData(bean.getLiveStartDt())));//报名截止日期： xxxx.xx.xx
        }
        // Checked after the deadline text is set, so statuses 3 and 4 hide it even when text was
        // filled in.
        if ("4".equals(bean.getCourseStatus()) || "3".equals(bean.getCourseStatus())) {//课程状态为3或4时不显示报名截止时间
            tvEndTime.setVisibility(View.GONE);
        }
        formateHtml(bean.getCourseDetail());

    }

    /**
     * Runs on a worker thread because Jsoup parsing can be slow, then hands the rewritten document
     * back to the UI thread for the WebView.
     */
    public void formateHtml(final String htmlContent)
    {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                //css:图片自适应
                final Document docDis = Jsoup.parse(htmlContent);
                Elements eleImg = docDis.getElementsByTag("img");
                if (eleImg.size() != 0) {
                    for (Element eImg : eleImg) {
                        // Capping width at 100% with automatic height makes wide images scale down
                        // to the WebView width and keep their aspect ratio.
                        eImg.attr("style", "max-width:100%");
                        eImg.attr("height", "auto");
                    }
                }

                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The encoding is given explicitly, so the document text is read as
                        // UTF-8.
                        webView.loadDataWithBaseURL(null, docDis.toString(), "text/html", "UTF-8", null);
                    }
                });
            }
        });
    }

    /**
     * Must be set before the apply button is tapped, since the click handler calls it directly.
     */
    private OnToApplyListener applyListener;
    public interface OnToApplyListener {
        public void toApply(String courseName, String courseDate, View applyBtn);
    }

    public void setOnToApplyListener(OnToApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    /**
     * Does nothing before the view exists; afterwards it hides the button and clears the bottom
     * margin using the params and scroll view captured in onCreateView.
     */
    public void dismissToApply() {
        if (null != views) {
            tv_apply = (TextView)views.findViewById(R.id.tv_apply);
            tv_apply.setVisibility(View.GONE);
            layoutParams.setMargins(0,0,0,0);
            scrollView.setLayoutParams(layoutParams);
        }
    }
}
