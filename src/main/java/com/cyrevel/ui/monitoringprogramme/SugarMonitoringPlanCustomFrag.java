/*
 * Lets the user build a custom monitoring plan from an 8-by-8 grid of tappable cells and a plan
 * name, then posts it for the member passed in as "memberId". On launch, getTotalViewId looks up
 * the grid's view ids by reflection and stores them in allId. Each cell holds a "row-column" code
 * and a selected flag. Each tap toggles a flag and its background, and each toggle or name edit
 * re-runs checkCanSend to enable or grey out the OK button. sendToPatient joins the selected codes
 * with ";" into the posted scheme; once something has changed, a back press asks for confirmation
 * first.
 */
package com.cyrevel.ui.monitoringprogramme;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;

import java.lang.reflect.Field;

public class SugarMonitoringPlanCustomFrag extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Class of the generated R id holder, resolved by name in onLaunch; getTotalViewId reads the
     * cell ids from its fields, so it must be set before initView runs.
     */
    private Class<?> desireClass;
    private TextView item_btn_ok;
    private View table;
    private EditText et_plan_name;

    /**
     * Set true on the first cell toggle and never cleared, so onBackPress asks for confirmation
     * even if later toggles restore the original selection.
     */
    private boolean isChange;
    private String memberId;

    /**
     * Cells indexed [row-1][column-1] as named by the day_row_column view ids; filled by
     * getTotalViewId and read by setChecked and getScheme, which index every slot directly.
     */
    private TableModel[][] allId = new TableModel[8][8];

    @Override
    public int getViewLayoutId() {
        return R.layout.monitoring_plan_custom;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            // Stays null when the key is absent; it is posted as-is.
            memberId = dataBundle.getString("memberId");
        }
        //初始化R文件中内部类id的Class对象
        desireClass = Util.getIdByName(getContext(), "id");
        //初始化界面
        initView();
    }

    private void initView() {
        item_btn_ok = (TextView) findViewById(R.id.item_btn_ok);
        item_btn_ok.setOnClickListener(this);
        // Starts disabled; checkCanSend is the only place that re-enables it, once a name and at
        // least one selected cell exist.
        item_btn_ok.setClickable(false);

        View tableView = findViewById(R.id.content_table);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tableView.getLayoutParams();
        // Height is the screen width minus 56dp; for example, if 56dp converts to 168px on a
        // 1080px-wide screen, the table gets 912px.
        params.height = Util.getScreenWidth(getContext()) - Util.dip2Px(getContext(), 56);
        tableView.setLayoutParams(params);

        //左上角返回
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        et_plan_name = (EditText) findViewById(R.id.et_plan_name);
        Util.editTextFilter(et_plan_name);
        // Every edit runs afterTextChanged, which caps the name length and refreshes the OK
        // button.
        et_plan_name.addTextChangedListener(this);
        table = findViewById(R.id.table);
        // Builds allId and wires each cell's click to this fragment, so any click onClick does not
        // recognise is handled as a cell tap.
        getTotalViewId();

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

            case R.id.tv_edit:
                sendToPatient();
                break;

            default:
                // Any other id is handled as a grid cell; setChecked searches allId for it and
                // changes nothing if no cell matches.
                setChecked(v.getId());
                break;
        }
    }

    /**
     * 获取所有控件ID
     */
    public void getTotalViewId() {
        // Walks the 64 field names day_1_1 to day_8_8 and reads each id via reflection. Each
        // stored model keeps the row as is and the column minus one, so day_3_1 becomes "3-0".
        // Every cell starts white and unselected. A missing or inaccessible field is only logged,
        // and its slot in allId stays null.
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
                    findViewById(id).setOnClickListener(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 选中，修改状态
     */
    public void setChecked(int id) {
        int i, j;
        boolean isGet = false;
        // Linear search over all 64 cells; isGet stops both loops after the first match.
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
                        // Unselected cells go back to plain white and selected ones use the
                        // table_check drawable, matching the initial state set in getTotalViewId.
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
        // Runs even when no cell matched, so the OK button state is refreshed after every click
        // that reaches here.
        checkCanSend();

    }

    /**
     * 发送
     */
    public void sendToPatient() {
        // Repeats the checks behind checkCanSend, so an empty scheme or name shows a toast instead
        // of sending a request.
        String scheme = getScheme();
        if (TextUtils.isEmpty(scheme)) {
            showToast("监测时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(et_plan_name.getText().toString())) {
            showToast("监测方案名称不能为空");
            return;
        }
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("schemeName", et_plan_name.getText().toString());
        loader.putPostValue("monitorScheme", scheme);
        loader.setNeedCache(false);
        loader.setThreadId(2);
        // On success the screen leaves. If ConfigParams.isFromAsk is set, it pops back to
        // PatientMessageStationFragment with no arguments; otherwise it pops back with needRefresh
        // set to true. When that fragment is not in the stack, it simply goes back one step.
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

    public String getScheme() {
        // Builds the scheme in row-major order; for example, selected cells "1-0" and "2-3" give
        // "1-0;2-3;", then "1-0;2-3" once the trailing separator is dropped. No selection yields
        // the empty string.
        String date = "";
        int i, j;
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
        return date;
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

    public void showDialog() {
        SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
        Dialog alertDialog = builder.create();
        // The title and listener are applied after show(); a positive choice leaves the screen,
        // while a negative one only dismisses the dialog.
        alertDialog.show();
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, a 23-character name is cut to its first 20 characters; setText fires this
        // method again with 20 characters, which skips this branch and only runs checkCanSend.
        if (s.length() > 20) {
            String text = s.toString().substring(0, 20);
            et_plan_name.setText(text);
            showToast("方案名称最多20个字...");
        }
        checkCanSend();

    }

    public void checkCanSend() {
        // The button is enabled only when both the name and the joined scheme are non-empty.
        if (TextUtils.isEmpty(et_plan_name.getText().toString()) || TextUtils.isEmpty(getScheme())) {
            item_btn_ok.setClickable(false);
            item_btn_ok.setBackgroundResource(R.drawable.btn_color_hint);
        } else {
            item_btn_ok.setClickable(true);
            item_btn_ok.setBackgroundResource(R.drawable.button_blue);
        }
    }

    /**
     * 表格单元格
     */
    class TableModel {
        /**
         * View id of the cell, used both to find its view and to match clicks.
         */
        private int id;
        /**
         * Code "row-column" placed in the scheme, with the row counted from one and the column
         * from zero.
         */
        private String date;
        private boolean isSelect;
    }

}
