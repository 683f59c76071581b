/*
 * Lets the user pick one monitoring scheme template for a member and send it to them. onLaunch
 * reads the member id from the "mId" key, although it passes it onward under "memberId". It builds
 * the list with a create-scheme footer, then loads the member's current scheme name and the
 * template list from MONITORING_PLAN_GET. The adapter reports check changes through change(),
 * which enables or greys out the OK button, and pressing OK calls sendToPatient to post the
 * checked template and navigate back on success. Tapping a row opens that template's detail
 * screen, the right title button opens the history screen, and the footer opens the custom scheme
 * screen.
 */
package com.cyrevel.ui.monitoringprogramme;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;

public class SugarMonitoringPlanSettingFrag extends BaseFragment implements View.OnClickListener,MonitoringPlanLvAdapter.OnCheckChangeListener,AdapterView.OnItemClickListener {

    private View title_btn_left,title_btn_right,item_to_create_plan,item_btn_ok;
    private TextView tv_default_plan;
    private String memberId;
    private ListView lv_plan_list;
    private MonitoringPlanLvAdapter adapter;
    /**
     * Holds the latest successful MONITORING_PLAN_GET response, and sendToPatient reads its
     * template list to find the checked entry.
     */
    private MonitoringModel model;


    @Override
    public int getViewLayoutId() {
        return R.layout.monitoring_plan_setting;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);

        if(dataBundle != null){
            memberId = dataBundle.getString("mId");
        }

        initView();
        initData();
    }


    private void initView(){
        lv_plan_list = (ListView) findViewById(R.id.lv_plan_list);
        lv_plan_list.setOnItemClickListener(this);
        title_btn_left = findViewById(R.id.title_btn_left);
        title_btn_right = findViewById(R.id.title_btn_right);
        // The footer is inflated with no parent and attached before any adapter is set, so it
        // scrolls below the templates.
        item_to_create_plan= LayoutInflater.from(getContext()).inflate(R.layout.monitoring_plan_footview, null);
        lv_plan_list.addFooterView(item_to_create_plan);
        item_btn_ok = findViewById(R.id.item_btn_ok);
        tv_default_plan = (TextView) findViewById(R.id.tv_default_plan);

        title_btn_left.setOnClickListener(this);
        title_btn_right.setOnClickListener(this);
        item_to_create_plan.setOnClickListener(this);
        item_btn_ok.setOnClickListener(this);

        // This must come after setOnClickListener above, which makes the view clickable again.
        // Reversing the order would leave OK active before any template is checked.
        item_btn_ok.setClickable(false);
    }

    private void initData() {

        ObjectLoader<MonitoringModel> objectLoader = new ObjectLoader<>();
        objectLoader.putPostValue("memberId",memberId);
        objectLoader.setNeedCache(false);
        objectLoader.setThreadId(2);
        objectLoader.loadObject(MonitoringModel.class, ConfigUrlManager.MONITORING_PLAN_GET, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean cache, MonitoringModel monitoringModels) {

                // A fresh adapter is built on each successful load and given the context, the
                // activity and the member id.
                adapter = new MonitoringPlanLvAdapter(getContext(),getActivity(),memberId);
                model = monitoringModels;
                // An empty scheme name shows "not set" and leaves the label without a click
                // handler. Otherwise the label opens the detail screen for the member's current
                // scheme.
                if(TextUtils.isEmpty(model.getScheme_name())){
                    tv_default_plan.setText("未设置");
                }else {
                    tv_default_plan.setText(model.getScheme_name());
                    tv_default_plan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle b = new Bundle();
                            b.putString("memberId",memberId);
                            FragmentMrg.toFragment(getActivity(),SugarMonitoringPlanDetailFrag.class,b,true);

                        }
                    });
                }
                adapter.setData(model.getTemplates());
                // Registering this fragment routes each check change to change(), which drives the
                // OK button's state.
                adapter.setOnCheckChnageListener(SugarMonitoringPlanSettingFrag.this);
                lv_plan_list.setAdapter(adapter);

            }

            @Override
            public boolean onFail(int statusCode) {
                showToast("数据加载失败...");

                return super.onFail(statusCode);
            }
        });
    }

    public void sendToPatient() {

        // Scans every template and keeps the last checked one, so the highest checked index wins.
        // With none checked, a toast is shown and nothing is sent.
        MonitoringModel.TemplatesBean bean = null;
        for (int i = 0;i<model.getTemplates().size();i++){
            if(model.getTemplates().get(i).isCheck()){
                bean = model.getTemplates().get(i);
            }
        }

        if(bean != null){
            //数据收集类型
            if (EventUtil.preModel != null) {
                // Records the same click event with a different secondary code depending on the
                // current page code. Any other page code records nothing.
                if ("page029".equals(EventUtil.preModel.currentPageCode)) {
                    EventUtil.recordClickEvent("event057", "eventin032");
                } else if ("page030".equals(EventUtil.preModel.currentPageCode)) {
                    EventUtil.recordClickEvent("event057", "eventin033");
                }
            }

            ObjectLoader<String> objectLoader = new ObjectLoader<>();
            // The template's guide description, name and schedule string are posted as
            // applicability, schemeName and monitorScheme.
            objectLoader.putPostValue("applicability",bean.getGuid_desc());
            objectLoader.putPostValue("memberId",memberId);
            objectLoader.putPostValue("schemeName",bean.getScheme_name());
            objectLoader.putPostValue("monitorScheme",bean.getMonitor_scheme());
            objectLoader.setNeedCache(false);
            objectLoader.setThreadId(2);
            objectLoader.loadObject(String.class, ConfigUrlManager.MONITORING_PLAN_POST, objectLoader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean cache, String obj) {
                    showToast("下发成功...");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("needRefresh", true);
                    // The bundle with needRefresh=true goes back one screen when isFromAsk is set.
                    // Otherwise it pops back to PatientMessageStationFragment if that screen is on
                    // the stack, or else goes back one screen.
                    if (ConfigParams.isFromAsk) {
                        FragmentMrg.toBack(getActivity(),bundle);
                    } else {
                        if (FragmentMrg.isContain(PatientMessageStationFragment.class)) {
                            FragmentMrg.popBackToFragment(getActivity(), PatientMessageStationFragment.class,bundle, true);
                        } else {
                            FragmentMrg.toBack(getActivity(),bundle);
                        }
                    }
                }

                @Override
                public boolean onFail(int statusCode) {
                    showToast("下发失败...");
                    return super.onFail(statusCode);
                }
            });
        }else {
            showToast("未找到要下发的方案...");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;

            case R.id.title_btn_right:
                //监测方案历史记录
                Bundle historyBundle = new Bundle();
                historyBundle.putString("memberId",memberId);
                FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanRecordFrag.class, historyBundle, true);
                break;

            case R.id.item_btn_ok:
                sendToPatient();
                break;

            // Opens the custom scheme screen for the same member.
            case R.id.item_to_create_plan:
                Bundle b = new Bundle();
                b.putString("memberId",memberId);
                FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanCustomFrag.class, b, true);
                break;
        }
    }

    //监听是否选中某一方案，根据这个设置确定按钮是否可以点击
    @Override
    public void change(boolean isCheck) {
        if (isCheck){
            item_btn_ok.setClickable(true);
            // The background swaps between blue and the hint colour so the enabled state is
            // visible as well as enforced.
            item_btn_ok.setBackgroundResource(R.drawable.button_blue);
        }else {
            item_btn_ok.setClickable(false);
            item_btn_ok.setBackgroundResource(R.drawable.btn_color_hint);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Passes the template's name, schedule, guide description and the member id to the detail
        // screen. An empty schedule is sent as a single space rather than an empty value.
        MonitoringModel.TemplatesBean item = adapter.getItem(position);
        Bundle b = new Bundle();
        b.putString("name",item.getScheme_name());
        if(TextUtils.isEmpty(item.getMonitor_scheme())){
            b.putString("date"," ");
        }else {
            b.putString("date",item.getMonitor_scheme());
        }
        b.putString("memberId",memberId);
        b.putString("guidDesc",item.getGuid_desc());

        // If a detail screen is already on the stack, it pops back to that screen with the new
        // bundle instead of pushing a second copy.
        if(FragmentMrg.isContain(SugarMonitoringPlanDetailFrag.class)){
            FragmentMrg.popBackToFragment(getActivity(), SugarMonitoringPlanDetailFrag.class,b,true);
        }else {
            FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanDetailFrag.class, b, true);
        }


    }
}
