/*
 * Shows a monitoring plan on an 8-by-8 cell grid in one of two modes chosen in onLaunch. When a
 * scheme string arrives in the bundle under "date", the plan is editable: cells toggle on tap, the
 * name and description come from the bundle, and OK posts the selected cells with those values.
 * Without a scheme, the current plan is fetched for "memberId" and shown read-only. In that mode
 * OK is hidden and an edit button opens SugarMonitoringPlanSettingFrag. In both modes, fillTable
 * marks cells from a "row-column;row-column" string, and a back press after any change asks for
 * confirmation.
 */
package com.cyrevel.ui.monitoringprogramme;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.widget.ShowMoreTextView;

import java.lang.reflect.Field;

public class SugarMonitoringPlanDetailFrag extends BaseFragment implements View.OnClickListener {

    private View table;
    private View tv_edit;
    private TextView tv_plan_name;
    private ShowMoreTextView tv_introduce;

    /**
     * Set by any cell toggle and never cleared; toggles happen only in editable mode, because
     * cells get click listeners only then.
     */
    private boolean isChange;

    //控件id
    private Class<?> desireClass;
    /**
     * Cells indexed [row-1][column-1] from the day_row_column ids; fillTable, setChecked and
     * sendToPatient index these slots directly after getTotalViewId fills them.
     */
    private TableModel[][] allId = new TableModel[8][8];

    /**
     * Decides the mode; it must be set before initView, because getTotalViewId reads it when
     * attaching cell listeners.
     */
    private boolean canEdit = false;
    /**
     * sendToPatient posts name and guidDesc; monitor_scheme is what fillTable marks on the grid.
     */
    private String name, monitor_scheme, guidDesc;
    private String memberId;


    @Override
    public int getViewLayoutId() {
        return R.layout.monitoring_plan_detail;
    }


    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            name = dataBundle.getString("name");
            memberId = dataBundle.getString("memberId");
            monitor_scheme = dataBundle.getString("date");
            guidDesc = dataBundle.getString("guidDesc");

        }

        //初始化R文件中内部类id的Class对象
        desireClass = Util.getIdByName(getContext(), "id");
        // An empty or missing scheme selects read-only mode and requests the current plan from the
        // server.
        if (TextUtils.isEmpty(monitor_scheme)) {
            canEdit = false;
            initData();
        } else {
            canEdit = true;
        }
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tv_plan_name = (TextView) findViewById(R.id.tv_plan_name);
        // ShowMoreTextView holds the description text, set through setCurrentText.
        tv_introduce = (ShowMoreTextView) findViewById(R.id.tv_introduce);

        //左上角返回
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        //获取table
        table = findViewById(R.id.table);
        //获取所有Id
        getTotalViewId();

        View tableView = findViewById(R.id.content_table);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tableView.getLayoutParams();
        params.height = Util.getScreenWidth(getContext()) - Util.dip2Px(getContext(), 56);
        tableView.setLayoutParams(params);

        // Editable mode wires OK, shows the bundle's name and fills the grid from the passed
        // scheme; the description view is hidden when no text was passed.
        if (canEdit) {
            findViewById(R.id.item_btn_ok).setOnClickListener(this);
            tv_plan_name.setText(name);
            fillTable(monitor_scheme);
            if (TextUtils.isEmpty(guidDesc)) {
                tv_introduce.setVisibility(View.GONE);
            } else {
                tv_introduce.setCurrentText(guidDesc);
            }

        } else {
            // Read-only mode shows the edit button and hides OK, so sendToPatient cannot be
            // reached from the button here.
            tv_edit = findViewById(R.id.tv_edit);
            tv_edit.setVisibility(View.VISIBLE);
            tv_edit.setOnClickListener(this);
            findViewById(R.id.item_btn_ok).setVisibility(View.GONE);
        }

        // The stored first-visit flag is cleared right after the mask is shown, so it appears
        // once.
        if (ConfigUserManager.getPlanDetailFirstVisit()) {
            Util.showMask(R.drawable.plan_detail_cover);
            ConfigUserManager.setPlanDetailFirstVisit(false);
        }

    }

    private void initData() {
        showProgressDialog("数据加载中...");
        ObjectLoader<CurrentMonitoringPlanModel> loader = new ObjectLoader<CurrentMonitoringPlanModel>();
        loader.putPostValue("memberId", memberId);
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(CurrentMonitoringPlanModel.class, ConfigUrlManager.CURRENT_MONITORING_PLAN_GET, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, CurrentMonitoringPlanModel currentMonitoringPlanModel) {
                cancelProgressDialog();
                // Only name and monitor_scheme are stored from the response; the applicability
                // text is displayed but guidDesc is left unchanged.
                name = currentMonitoringPlanModel.getScheme_name();
                monitor_scheme = currentMonitoringPlanModel.getMonitor_scheme();
                tv_plan_name.setText(name);
                if (TextUtils.isEmpty(currentMonitoringPlanModel.getApplicability())) {
                    tv_introduce.setVisibility(View.GONE);
                } else {
                    tv_introduce.setCurrentText(currentMonitoringPlanModel.getApplicability());
                }
                fillTable(monitor_scheme);
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                showToast("数据加载失败...");
                // Calls the base callback after the toast so its default failure handling still
                // runs.
                return super.onFail(code);
            }
        });
    }

    /**
     * 填出表格
     *
     * @param date 时间
     */
    public void fillTable(String date) {
        // Line breaks are stripped first and null becomes empty, so an empty or missing scheme
        // leaves the grid untouched.
        date = date == null ? "" : date.replaceAll("(\r\r\n|\r|\n|\n\r)", "");
        if (!TextUtils.isEmpty(date)) {
            String[] times = date.split(";");
            for (int i = 0; i < times.length; i++) {
                // Each entry is "row-column", with the row 1-based and the column 0-based, so
                // "2-3" marks allId[1][3], matching the codes built in getTotalViewId. Each part
                // must parse as an integer in range; Integer.parseInt throws NumberFormatException
                // otherwise.
                String[] parts = times[i].split("-");
                int day = Integer.parseInt(parts[0]);
                int timeSection = Integer.parseInt(parts[1]);
                allId[day - 1][timeSection].isSelect = true;
                table.findViewById(allId[day - 1][timeSection].id).setBackgroundResource(R.drawable.table_check);
            }

        }
    }

    /**
     * 获取所有控件ID
     */
    public void getTotalViewId() {
        // Maps day_1_1 to day_8_8 onto allId[0][0] to allId[7][7], with codes such as "3-0" for
        // day_3_1. Every cell starts white and unselected. Clicks are attached only when canEdit
        // is true, so the read-only grid ignores taps. A missing or inaccessible field is only
        // logged.
        int i, j;
        for (i = 1; i <= 8; i++) {
            for (j = 1; j <= 8; j++) {
                int id;
                String fieldName = "day_" + i + "_" + j;
                try {
                    //根据字段名获取字段
                    Field field = desireClass.getField(fieldName);
                    //通过反射得到ID的具体值
                    id = field.getInt(desireClass);
                    TableModel model = new TableModel();
                    model.id = id;
                    model.date = i + "-" + (j - 1);
                    model.isSelect = false;
                    allId[i - 1][j - 1] = model;
                    findViewById(id).setBackgroundColor(0xffffffff);
                    if (canEdit) {
                        findViewById(id).setOnClickListener(this);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;

            case R.id.item_btn_ok:
                sendToPatient();
                break;

            // Passes the member id to the settings screen under the key "mId", not "memberId".
            case R.id.tv_edit:
                Bundle bundle = new Bundle();
                bundle.putString("mId", memberId);
                FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanSettingFrag.class, bundle, true);
                break;
            default:
                // Apart from the buttons handled above, only grid cells get this listener, and
                // only in editable mode.
                setChecked(v.getId());
                break;
        }
    }

    /**
     * 选中，修改状态
     */
    public void setChecked(int id) {
        int i, j;
        boolean isGet = false;
        // Linear search; isGet ends both loops at the first match. No button state is refreshed
        // here; sendToPatient checks for an empty selection instead.
        for (i = 0; i < 8; i++) {
            if (isGet) {
                break;
            }
            for (j = 0; j < 8; j++) {
                if (isGet) {
                    break;
                }

                if (allId[i][j].id == id) {
                    isChange = true;
                    if (allId[i][j].isSelect) {
                        allId[i][j].isSelect = false;
                        View textView = table.findViewById(allId[i][j].id);
                        textView.setBackgroundColor(0xffffffff);
                    } else {
                        allId[i][j].isSelect = true;
                        View textView = table.findViewById(allId[i][j].id);
                        textView.setBackgroundResource(R.drawable.table_check);
                    }

                    isGet = true;
                }
            }

        }

    }

    /**
     * 发送
     */
    public void sendToPatient() {
        int i, j;
        String date = "";
        // Joins the selected codes in row-major order, e.g. "1-0;2-3" after the trailing separator
        // is dropped. Only the selection is validated; name and guidDesc are posted as they were
        // received.
        for (i = 0; i < 8; i++) {
            for (j = 0; j < 8; j++) {
                if (allId[i][j].isSelect) {
                    date = date + allId[i][j].date + ";";
                }
            }
        }

        if (date.endsWith(";")) {
            date = date.substring(0, date.length() - 1);
        }
        if (TextUtils.isEmpty(date)) {
            showToast("监测时间不能为空");
            return;
        }
        // A click event is recorded only when the previous page code matches one of the two values
        // below; otherwise nothing is recorded.
        if (EventUtil.preModel != null) {
            if ("page029".equals(EventUtil.preModel.previouPageCode)) {
                EventUtil.recordClickEvent("event057", "eventin032");
            } else if ("page030".equals(EventUtil.preModel.previouPageCode)) {
                EventUtil.recordClickEvent("event057", "eventin033");
            }
        }
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("schemeName", name);
        loader.putPostValue("monitorScheme", date);
        loader.putPostValue("applicability", guidDesc);
        loader.setNeedCache(false);
        loader.setThreadId(2);
        // On success, returns to PatientMessageStationFragment when it is in the stack, passing
        // needRefresh only when ConfigParams.isFromAsk is false; otherwise it goes back one step.
        loader.loadObject(String.class, ConfigUrlManager.MONITORING_PLAN_POST, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                showToast("下发成功...");
                if (ConfigParams.isFromAsk) {
                    if (FragmentMrg.isContain(PatientMessageStationFragment.class)) {
                        FragmentMrg.popBackToFragment(getActivity(), PatientMessageStationFragment.class, null, true);
                    } else {
                        FragmentMrg.toBack(getActivity());
                    }
                } else {
                    if (FragmentMrg.isContain(PatientMessageStationFragment.class)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("needRefresh", true);
                        FragmentMrg.popBackToFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
                    } else {
                        FragmentMrg.toBack(getActivity());
                    }
                }

            }

            @Override
            public boolean onFail(int code) {
                showToast("下发失败...");
                // Calls the base callback after the toast so its default failure handling still
                // runs.
                return super.onFail(code);
            }
        });
    }

    public void showDialog() {
        SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
        Dialog alertDialog = builder.create();
        alertDialog.show();
        // The title and listener are applied after show(); a positive choice leaves the screen,
        // while a negative one only dismisses the dialog.
        builder.setTitle("你已为患者设置了血糖监测方案", "确定放弃发送？");
        builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isCheck) {
                dialog.dismiss();
                if (isCheck) {
                    FragmentMrg.toBack(getActivity());
                }
            }
        });
    }

    @Override
    public boolean onBackPress() {
        // Always returns true, so the back event is consumed whether the fragment leaves directly
        // or waits for the dialog.
        if (isChange) {
            showDialog();
        } else {
            FragmentMrg.toBack(getActivity());
        }
        return true;
    }


    /**
     * 表格单元格
     */
    class TableModel {
        /**
         * View id of the cell, used to find its view and to match clicks.
         */
        private int id;
        /**
         * Code "row-column" with the column counted from zero, the same format fillTable parses.
         */
        private String date;
        private boolean isSelect;
    }

}
