/*
 * Collects the payout account and real name for a cash conversion and submits it. It is opened
 * either with a chosen amount or with -1, which means reviewing or changing the stored account.
 * onLaunch reads the amount, builds the views, sets the lock and button state from any prefilled
 * text, then asks the server for the bound account. onCallBack fills the fields from that reply,
 * stores them through ConfigUserManager and runs bindData again. Submitting either requests a
 * verification code and then hands the typed values to CashAccountManagerFragment, or sends the
 * conversion and opens CashConvertRequestSuccessFragment.
 */
package com.cyrevel.ui.bonus;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.doctor.dao.CashConvertNetAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.doctor.dao.LoadBindedAccountNetAdapter;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

/**
 * 
 * 兑现填写提现账号
 *
 */
public class CashConvertFragment extends BaseFragment implements
      View.OnClickListener, DaoCallBackListener {

   private ImageView accountClearBtn, nameClearBtn;
   private EditText etName, etAccount;
   private Button btnNext;
   /**
    * Each flag is true while its field holds at least one character, and both watchers check both
    * flags. Only the watchers set them, so text written in initViews before the watchers are
    * attached leaves them false; bindData sets the button state for that case.
    */
   private boolean nameFlag, accountFlag;
   private TextView tvEditAccount;
   /**
    * Amount from the launch bundle. -1 is a mode marker, not an amount: it changes the title, the
    * button text and the path cashConvertNext takes.
    */
   private int convertCashNum;

   /**
    * 跳转到兑现界面
    * 
    * @param ctx
    */
   public static void toFragment(FragmentActivity ctx, int num) {
      Bundle bundle = new Bundle();
      // The key must match the one read in onLaunch.
      bundle.putInt("convertCashNum", num);
      FragmentMrg.toFragment(ctx, CashConvertFragment.class, bundle, true);
   }

   @Override
   public void onLaunch(Bundle dataBundle) {
      super.onLaunch(dataBundle);
      // getInt returns 0 when the key is absent, and 0 is handled as an amount, not as the -1
      // mode.
      convertCashNum = dataBundle.getInt("convertCashNum");
      // initViews must run first because bindData reads etAccount. loadData runs last so its
      // callback finds the views in place.
      initViews();
      bindData();
      loadData();
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
   }

   @Override
   public int getViewLayoutId() {
      return R.layout.cash_convert_fragment;
   }

   private void initViews() {
      tvEditAccount = (TextView) findViewById(R.id.title_btn_right);
      btnNext = (Button) findViewById(R.id.id_convert_cash_btn);
      etAccount = (EditText) findViewById(R.id.id_ali_pay_account);
      etName = (EditText) findViewById(R.id.id_account_real_name);

      ((TextView) findViewById(R.id.id_obligate_phone))
            .setText(ConfigUserManager.getLoginName(DoctorApplication
                  .getInstance()));

      if (convertCashNum == -1) {
         // In -1 mode the fields start from the stored values. Otherwise they stay empty until the
         // 900081 reply fills them.
         etAccount.setText(ConfigUserManager.getAccountName());
         etName.setText(ConfigUserManager.getAccountPersonalName());
         btnNext.setText(Util.getContextRes().getString(R.string.follow_next));
      } else {
         ((TextView) findViewById(R.id.title_name)).setText(Util
               .getContextRes().getString(
                     R.string.personal_cash_convert_title));
         btnNext.setText(Util.getContextRes().getString(
               R.string.personal_convert_cash_next_txt));
      }

      accountClearBtn = (ImageView) findViewById(R.id.id_account_clear_btn);
      nameClearBtn = (ImageView) findViewById(R.id.id_name_clear_btn);

      accountClearBtn.setOnClickListener(this);
      nameClearBtn.setOnClickListener(this);
      tvEditAccount.setOnClickListener(this);
      btnNext.setOnClickListener(this);
      findViewById(R.id.title_btn_left).setOnClickListener(this);

      etAccount.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before,
               int count) {
            // Each change recomputes the button from both flags. For example, clearing the name
            // field with the account still filled disables the button.
            accountFlag = s.length() > 0;
            if (accountFlag && nameFlag) {
               setButtonEnable(true);
            } else {
               setButtonEnable(false);
            }
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count,
               int after) {

         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });

      etName.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before,
               int count) {
            nameFlag = s.length() > 0;
            if (accountFlag && nameFlag) {
               setButtonEnable(true);
            } else {
               setButtonEnable(false);
            }
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count,
               int after) {

         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });
   }

   private void bindData() {
      // Any non-empty account, whether prefilled or loaded, locks both fields and enables submit.
      // An empty account unlocks the fields and disables submit until the watchers see both
      // filled.
      if (!TextUtils.isEmpty(etAccount.getText().toString())) {
         setInfoEditStatus(false);
         setButtonEnable(true);
      } else {
         setInfoEditStatus(true);
         setButtonEnable(false);
      }
      if (convertCashNum == -1) {

      } else {
         // 有兑现金额
      }
   }

   /**
    * 加载提现账号信息
    */
   private void loadData() {
      LoadBindedAccountNetAdapter adapter = new LoadBindedAccountNetAdapter();
      // The reply comes back through onCallBack under request id 900081.
      adapter.startThisRequest(900081, this);
   }

   private void setInfoEditStatus(boolean isEnable) {
      etName.setEnabled(isEnable);
      etAccount.setEnabled(isEnable);
   }

   private void setClearButtonEnable(boolean enable) {
      if (enable) {
         accountClearBtn.setVisibility(View.VISIBLE);
         nameClearBtn.setVisibility(View.VISIBLE);
      } else {
         accountClearBtn.setVisibility(View.GONE);
         nameClearBtn.setVisibility(View.GONE);
      }
   }

   private void setButtonEnable(boolean enable) {
      // A disabled button is also marked pressed, so its pressed-state drawable shows. Clickable
      // and enabled always change together.
      btnNext.setPressed(!enable);
      btnNext.setClickable(enable);
      btnNext.setEnabled(enable);
   }

   /**
    * 提交
    */
   private void cashConvertNext() {

      // The dialog is dismissed at the top of onCallBack for every reply.
      showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
      // With no stored account, or in edit mode (-1), a verification code is requested first. Its
      // success opens account setup with the typed account, name and amount instead of submitting.
      if (convertCashNum == -1 || TextUtils.isEmpty(ConfigUserManager.getAccountName())) {
         // 未绑定账号时先请求验证码
         DaoFactory.requestVerifyCode(ConfigThreadId.REQUEST_VERIFY_CODE,
               DoctorApplication.getInstance(), 3,
               ConfigUserManager.getLoginName(DoctorApplication.getInstance()),
               this);
      } else {
         // 录入事件-(包含兑现金额-兑现方式)
         EventUtil.recordStartCircleEvent("event118", "eventin072");
         // The integer amount is sent as is. The 900111 reply's first value is later passed on as
         // the result screen's date text.
         CashConvertNetAdapter adapter = new CashConvertNetAdapter();
         adapter.startThisRequest(900111, convertCashNum, this);
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.title_btn_left:
         onBackPress();
         break;
      case R.id.title_btn_right:
         // Turning off saved state for both fields keeps the framework from restoring their old
         // text when this view is rebuilt after the edit screen.
         etAccount.setSaveEnabled(false);
         etName.setSaveEnabled(false);
         // 录入事件
         EventUtil.recordClickEvent("event119", "eventin074");// 编辑
         FragmentMrg.toFragment(getActivity(), CashAccountEditFragment.class,
               null, true);
         break;
      case R.id.id_account_clear_btn:
         etAccount.setText("");
         break;
      case R.id.id_name_clear_btn:
         etName.setText("");
         break;
      case R.id.id_convert_cash_btn:
         cashConvertNext();
         break;
      }
   }

   @Override
   public boolean onBackPress() {
      FragmentMrg.toBack(getActivity());
      return true;
   }

   @Override
   public void onCallBack(int requestId, int responseId, Object... objects)
         throws Exception {
      // The dialog is dismissed before any check, so failed replies hide it too.
      cancelProgressDialog();
      // Only responseId 100 reaches the per-request handling. Of the other replies, only request
      // 900111 is acted on, by closing the recorded event with "false".
      if (responseId == 100) {
         switch (requestId) {
         case 900081:
            // objects[0] only decides whether an account exists. objects[2] and objects[3] are the
            // account and name. Storing them lets a later submit find an account and skip the
            // verification-code path.
            if (!TextUtils.isEmpty((CharSequence) objects[0])) {
               etAccount.setText((CharSequence) objects[2]);
               etName.setText((CharSequence) objects[3]);
               if (TextUtils.isEmpty((CharSequence) objects[2])) {
                  // A reply that marks an account but carries an empty account text still hides
                  // the edit link.
                  tvEditAccount.setVisibility(View.GONE);
               }
               ConfigUserManager.setAccountName((String) objects[2]);
               ConfigUserManager.setAccountPersonalName((String) objects[3]);
            } else {
               tvEditAccount.setVisibility(View.GONE);
            }
            // This call sets the lock and button state again from the text just loaded.
            bindData();
            break;
         // The amount is passed to the result screen as text, for example 300 becomes "300".
         // objects[0] becomes its date line.
         case 900111:
            // 录入事件用
            EventUtil.completeCircleEvent("true");
            // 跳到结果页
            CashConvertRequestSuccessFragment.toFragment(getActivity(),
                  "" + convertCashNum,
                  Util.getContextRes().getString(R.string.ali_pay_txt),
                  objects[0].toString());
            break;
         case ConfigThreadId.REQUEST_VERIFY_CODE:
            // The fields are read when the reply arrives, so the values passed on are whatever the
            // fields hold at that moment.
            CashAccountManagerFragment.toFragment(getActivity(), etAccount
                  .getText().toString(), etName.getText().toString(),
                  convertCashNum);
            break;
         }
      } else if (requestId == 900111
            && responseId != 100) {
         // 录入事件用
         EventUtil.completeCircleEvent("false");
      }
   }

   // 返回刷新数据
   @Override
   public void onFragmentResult(Bundle data) {
      // Stored values replace whatever was typed. The fields are unlocked around the setText calls
      // and locked again after. The edit link is shown again only when a stored account exists;
      // otherwise it keeps its current visibility.
      if (data != null) {
         boolean willRefresh = data.getBoolean("needRefresh");
         if (willRefresh) {
            setInfoEditStatus(true);

            etAccount.setText(ConfigUserManager.getAccountName());
            etName.setText(ConfigUserManager.getAccountPersonalName());

            setInfoEditStatus(false);
            if (!TextUtils.isEmpty(ConfigUserManager.getAccountName())) {
               tvEditAccount.setVisibility(View.VISIBLE);
            }
         }
      }
   }
}
