/*
 * Screen for typing a device code by hand and binding the device to a member. The member id comes
 * from the launching intent. The save button in the title bar reads the typed text, splits off an
 * optional type after '@' and hashes the code part with MD5. It then posts memberId, machineType
 * and machineId to the bind endpoint through an ObjectLoader. A progress dialog made in onCreate
 * is shown before the request and dismissed in both callbacks. The screen closes on result code
 * "0", and a failure shows its message in a toast.
 */
package com.cyrevel.widget.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.dialog.CustomProgressNewDialog;
import com.cyrevel.model.BindDeviceModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.MD5Util;

public class ManualInputActivity extends Activity implements View.OnClickListener {


    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.et_enter_code)
    EditText etEnterCode;
    private CustomProgressNewDialog mProDialog;
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_input);
        ButterKnife.bind(this);


        if (getIntent() != null) {
            // memberId stays null when the intent has no such extra.
            memberId = getIntent().getStringExtra("memberId");
        }

        titleName.setText("输入设备SN码");
        tvTitleRight.setText("保存");
        tvTitleRight.setVisibility(View.VISIBLE);
        titleBtnLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);

        // Must exist before any click reaches bindDevice, which calls show on it.
        mProDialog = CustomProgressNewDialog.createDialog(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_btn_left:
                finish();
                break;

            case R.id.tv_title_right:
                bindDevice(etEnterCode.getText().toString());
                break;
        }
    }

    public void bindDevice(String deviceTypeAndCode) {


        // Empty input returns before the dialog is shown, so nothing needs dismissing.
        if (TextUtils.isEmpty(deviceTypeAndCode)) {
            Toast.makeText(this, "请输入设备编码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mProDialog.show("设备绑定中...", CustomProgressNewDialog.WHITE_BACKGROUND);
        }

        String[] strings;
        String machineType = null;
        String machineId;


        // 格式：设备码@设备类型
        if (deviceTypeAndCode.contains("@")) {
            // For "ABC123@2", strings is ["ABC123","2"], which gives machineType "2" and the MD5
            // of "ABC123". For "ABC123@", split drops the trailing empty part, so the length is 1
            // and machineType stays null.
            strings = deviceTypeAndCode.split("\\@");
            machineType = strings.length > 1 ? strings[1] : null;
            machineId = MD5Util.getMD5String(strings[0]);
        } else {
            // Without '@', the whole text is hashed and machineType is sent as null.
            machineId = MD5Util.getMD5String(deviceTypeAndCode);
        }


        // 手动输入
        EventUtil.recordClickEvent("event060", "eventin035");

        // 绑定设备
        ObjectLoader<BindDeviceModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("machineType", machineType);
        loader.putPostValue("machineId", machineId);
        loader.loadObject(
                BindDeviceModel.class,
                ConfigUrlManager.BIND_PATIENT_DEVICE,
                loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, BindDeviceModel result) {
                        mProDialog.dismiss();
                        // Any other code only dismisses the dialog, leaving the screen open with
                        // no message.
                        if ("0".equals(result.getCode())) {
                            finish();
                        }
                    }

                    @Override
                    public boolean onFail(int code, String msg) {
                        mProDialog.dismiss();
                        Toast.makeText(ManualInputActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // Hands the code and message on to the loader's default failure handling
                        // and returns its result.
                        return super.onFail(code, msg);
                    }
                }
        );
    }
}
