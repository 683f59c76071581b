/*
 * Shows a patient's records as five swipeable pages in a ViewPager, under a row of five tab labels
 * with a sliding underline. onLaunch reads memberId, memberName and pageTo from the arguments and
 * calls init. init finds the views, builds the five page views in tab order, wires the tab clicks
 * and the page listener, and then jumps to pageTo. Changing the page recolors the labels, moves
 * the underline and records an analytics event, and the title-right button opens
 * ManualRecordFragment for the same member. On attach, a full-screen hint dialog appears for as
 * long as a stored first-visit flag stays set.
 */
package com.cyrevel.ui.patientcenter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.model.SugarPatientAbnormalAdapter;
import com.cyrevel.ui.workbench.model.PatientRecordModel;

import java.util.ArrayList;

public class PatientRecordFrag extends BaseFragment implements View.OnClickListener, SugarPatientAbnormalAdapter.ToHistoryListen {
    /**
     * Page indices matching the order in which init adds the pages; tab clicks use them to select
     * a page.
     */
    public static int TAB_SUGAR_RECORD = 0;// 血糖
    public static int TAB_EAT = 1;
    public static int TAB_SPORT = 2;
    public static int TAB_USE_MEDICINE = 3;
    public static int TAB_BLOOD_PRESSURE = 4;
    private String memberId;
    private String memberName;
    private PatientSugarView sugarView;
    private LinearLayout lin_title;
    private ViewPager vp_viewpager;
    private PatientRecordViewPage adapter;
    private ArrayList<View> arrayList;
    /**
     * Page to open first, from the pageTo argument (0 when absent, as getInt defaults to 0);
     * getTitle also uses it.
     */
    private int pageTo = 0;
    private int nowCount;
    private Dialog maskDialog;
    private ImageView id_tab_line_iv;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;
    private TextView tv_five;

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_record_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // getArguments must be non-null here, and these values must be read before init because
        // the page views are built from memberId and memberName.
        memberId = (String) getArguments().get("memberId");
        memberName = (String) getArguments().get("memberName");
        pageTo = getArguments().getInt("pageTo");
        init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hint mask appears only while the stored first-visit flag is true; only a tap on the
        // mask clears that flag.
        if (ConfigUserManager.getBloodSugarFirstVisit()) {
            initMask();
        }
    }

    private void initMask() {
        maskDialog = new Dialog(getActivity(), R.style.FullscreenDialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.index_mask_layer_layout, null);
        v.findViewById(R.id.ll).setBackgroundResource(R.drawable.sugar_record_marsk);
        maskDialog.setContentView(v);
        maskDialog.show();
        // A tap anywhere on the mask clears the flag before cancelling the dialog, so later
        // attaches skip the hint.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUserManager.setBloodSugarFirstVisit(false);
                maskDialog.cancel();
            }
        });
    }

    private void init() {
        nowCount = 0;
        id_tab_line_iv = (ImageView) findViewById(R.id.id_tab_line_iv);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        titleName.setText("记录");
        tv_title_right.setText("记血糖");
        tv_title_right.setVisibility(View.VISIBLE);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        tv_five.setOnClickListener(this);
        lin_title = (LinearLayout) findViewById(R.id.lin_title);
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        // With five pages, a limit of 4 keeps every page alive, so pages are not rebuilt while
        // swiping.
        vp_viewpager.setOffscreenPageLimit(4);
        adapter = new PatientRecordViewPage();
        vp_viewpager.setAdapter(adapter);
        arrayList = new ArrayList<View>();
        // The offset handed to the sugar view is 48 dp plus the height of lin_title, measured here
        // because it has not been laid out yet.
        lin_title.measure(0, 0);
        sugarView = new PatientSugarView(memberId, memberName, Util.dip2Px(getContext(), 48) + lin_title.getMeasuredHeight());
        // The order of this list sets the page positions and must match the TAB_ constants and the
        // order of the tv_one to tv_five labels.
        arrayList.add(sugarView.creatView());
        arrayList.add(new PatientEatView(memberId).creatView());
        arrayList.add(new PatientSportView(memberId).creatView());
        arrayList.add(new UseMedicineView(getContext(), memberId).onCreateView());
        arrayList.add(new PatientBloodPressureView().creatView(memberId));
        adapter.setDatas(arrayList);
        adapter.notifyDataSetChanged();
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // screenWidth / 5 is integer division before widening to float, e.g. 1080 gives 216 and
        // 1084 also gives 216.
        final float itemWidth = screenWidth / 5;

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) id_tab_line_iv
                .getLayoutParams();
        lp.width = (int) itemWidth;
        id_tab_line_iv.setLayoutParams(lp);
        vp_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline's left margin follows the swipe continuously: at position 1 with
                // offset 0.5 and itemWidth 216 it sits at 324 px, halfway between the second and
                // third tab.
                lp.setMargins((int) (itemWidth * (position + positionOffset)), 0, 0, 0);
                id_tab_line_iv.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection recolors the labels and records one analytics event for its page
                // index; an index outside 0 to 4 would only reset the colors.
                setColor(position);
                switch (position) {
                    case 0:
                        EventUtil.recordClickEvent("event065", "eventin048");
                        break;
                    case 1:
                        EventUtil.recordClickEvent("event066", "eventin048");
                        break;
                    case 2:
                        EventUtil.recordClickEvent("event067", "eventin048");
                        break;
                    case 3:
                        EventUtil.recordClickEvent("event068", "eventin048");
                        break;
                    case 4:
                        EventUtil.recordClickEvent("event069", "eventin048");
                        break;
                }
            }
        });
        // Passing false jumps without animation, so the pager shows pageTo directly instead of
        // sliding from page 0.
        vp_viewpager.setCurrentItem(pageTo, false);
    }

    private void setColor(int page) {
        // All labels are reset to black first, so that for pages 0 to 4 exactly one label ends up
        // highlighted.
        tv_one.setTextColor(Color.parseColor("#000000"));
        tv_two.setTextColor(Color.parseColor("#000000"));
        tv_three.setTextColor(Color.parseColor("#000000"));
        tv_four.setTextColor(Color.parseColor("#000000"));
        tv_five.setTextColor(Color.parseColor("#000000"));
        switch (page) {
            case 0:
                tv_one.setTextColor(Color.parseColor("#3d86ff"));
                break;
            case 1:
                tv_two.setTextColor(Color.parseColor("#3d86ff"));
                break;
            case 2:
                tv_three.setTextColor(Color.parseColor("#3d86ff"));
                break;
            case 3:
                tv_four.setTextColor(Color.parseColor("#3d86ff"));
                break;
            case 4:
                tv_five.setTextColor(Color.parseColor("#3d86ff"));
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_one:
                vp_viewpager.setCurrentItem(TAB_SUGAR_RECORD);
                break;
            case R.id.tv_two:
                vp_viewpager.setCurrentItem(TAB_EAT);
                break;
            case R.id.tv_three:
                vp_viewpager.setCurrentItem(TAB_SPORT);
                break;
            case R.id.tv_four:
                vp_viewpager.setCurrentItem(TAB_USE_MEDICINE);
                break;
            case R.id.tv_five:
                vp_viewpager.setCurrentItem(TAB_BLOOD_PRESSURE);
                break;
            case R.id.tv_title_right:
                EventUtil.recordClickEvent("event075", "eventin048");
                Bundle bun = new Bundle();
                bun.putString("memberId", memberId);
                // The manual record screen receives the name under the key mName, not memberName.
                bun.putString("mName", memberName);
                FragmentMrg.toFragment(getActivity(), ManualRecordFragment.class, bun, true);
                break;
        }
    }

    /**
     * Posts to the UI thread after 1000 ms and, if the pager did not land on page, posts itself
     * again, retrying every second until it does or the pager is null.
     */
    public void scrollToPage(final int page) {
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (vp_viewpager != null) {
                    vp_viewpager.setCurrentItem(page);
                    if (vp_viewpager.getCurrentItem() != page) {
                        scrollToPage(page);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void toHistoryLiten(PatientRecordModel.ListBean listBean) {

    }

    /**
     * Forwards to sugarView, the only page view kept in a field; the other page views get no
     * destroy call here.
     */
    public void destroy() {
        if (sugarView != null) {
            sugarView.destroy();
        }
    }

    /**
     * e.g. pageTo 2 gives "PageTo2".
     */
    public String getTitle() {
        return "PageTo" + pageTo;
    }
}
