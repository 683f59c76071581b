/*
 * Lets the user type a phone number, search the server for patients registered under it, and open
 * either a message station or an info screen for a result. init() runs on every onStart: it binds
 * the views, opens the keyboard after a 250 ms delay, and either starts with an empty list on
 * first launch or restores results cached in the local PatientByPhone table. A search goes from
 * the keyboard's search key or the search row through requestPatientsForPhone to DaoFactory.
 * onCallBack then shows the returned list and saves it, or opens a no-result screen. The isLanched
 * and canClickFlag fields keep state across onStart and onPause.
 */
package com.cyrevel.ui.patient;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.adapter.PatientByPhoneAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.PatientByPhone;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.contacts.ContactsFragment;
import com.cyrevel.ui.index.IndexPatientsFragmentNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过电话号码来添加好友
 */
public class PatientAddForPhoneFragment extends BaseFragment implements DaoCallBackListener, View.OnClickListener, AdapterView.OnItemClickListener, PatientByPhoneAdapter.phoneAddPatientClickListener
{
	private PatientByPhoneAdapter adapter;
	private ListView list_patients;
	private EditText Search_content;
	private Timer time;

	private View rl_list_view;
	private View ll_search_item;
	private TextView tv_search_content,exists_patients_noti;
	private FinalDb db;

	ArrayList<PatientByPhone> list;

	public static PatientAddForPhoneFragment newInstance()
	{
		PatientAddForPhoneFragment fragment = new PatientAddForPhoneFragment();
		return fragment;
	}

	@Override
	public int getViewLayoutId()
	{
		return R.layout.patient_add_for_phone;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The database is opened on each onStart, so init() below can always read or clear the
		// cached PatientByPhone rows.
		db = FinalDb.create(mContext, "doctorcomvee.db", true);
		init();
		System.out.println("onStart()");
	}

	@Override
	public void onPause()
	{
		// Hides the keyboard before leaving. Resetting canClickFlag re-enables the adapter's
		// button after the info screen it opened is closed.
		closeInputMethodManager(Search_content.getApplicationWindowToken());
		super.onPause();
		canClickFlag=true;
	}
	/**
	 * True only until the first init(); it chooses between starting with an empty list and
	 * restoring saved results.
	 */
	private boolean isLanched=true;

	private void init()
	{
		Search_content = (EditText) findViewById(R.id.Search_content);
		ll_search_item = findViewById(R.id.ll_search_item);
		rl_list_view = findViewById(R.id.rl_list_view);
		tv_search_content = (TextView) findViewById(R.id.tv_search_content);
		list_patients = (ListView) findViewById(R.id.list_patients);
		exists_patients_noti=(TextView) findViewById(R.id.exists_patients_noti);
		ll_search_item.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		
		UITool.setEditWithClearButton(Search_content, R.drawable.btn_txt_clear);
		Search_content.setFocusable(true);
		Search_content.requestFocus();
        Search_content.setFocusableInTouchMode(true);

		// Cancels a timer left from an earlier onStart, so only one keyboard task is pending at a
		// time.
		if (time != null)
		{
			time.cancel();
		}
		time = new Timer();
		time.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// The fragment may be detached by the time the 250 ms delay ends, so the keyboard
				// opens only while an activity is attached.
				if (getActivity() != null)
				{
					UITool.openInputMethodManager(getActivity(), Search_content);
				}
			}
		}, 250);
		list_patients.setOnItemClickListener(this);
		// On first launch an empty adapter is attached, and the flag is cleared so that later
		// onStart calls take the restore branch.
		if(isLanched)
		{
			db.deleteByWhere(PatientByPhone.class, "");
			adapter = new PatientByPhoneAdapter(mContext);
			adapter.setPhoneAddPatientClickListener(this);
			list_patients.setAdapter(adapter);
			isLanched=false;
		}
		else
		{
			// On return, for example back from an info screen, the list is rebuilt from the rows
			// saved by onCallBack. An empty search box is refilled from ConfigUserManager. If no
			// rows are stored, the layout is left as inflated.
			List<PatientByPhone> list = db.findAll(PatientByPhone.class);
			if (list!=null&&list.size()>0) 
			{
				adapter = new PatientByPhoneAdapter(mContext);
				adapter.setPhoneAddPatientClickListener(this);
				list_patients.setAdapter(adapter);
				adapter.update(list);
				if(TextUtils.isEmpty(Search_content.getText().toString())&&!TextUtils.isEmpty(ConfigUserManager.getSearchPhone(getActivity())))
				{
					Search_content.setText(ConfigUserManager.getSearchPhone(getActivity()));
				}
				ll_search_item.setVisibility(View.GONE);
				rl_list_view.setVisibility(View.VISIBLE);
			}
		}
		Search_content.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any edit hides the old results. A non-empty text shows a search row that repeats
				// the typed text, and an empty text hides that row.
				rl_list_view.setVisibility(View.GONE);
				if (TextUtils.isEmpty(s.toString()))
				{
					ll_search_item.setVisibility(View.GONE);
					tv_search_content.setText("");
				}
				else
				{
					ll_search_item.setVisibility(View.VISIBLE);
					tv_search_content.setText(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable editer)
			{

			}

		});
		Search_content.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean ret = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					closeInputMethodManager(Search_content.getWindowToken());
					db.deleteByWhere(PatientByPhone.class, "");
					String phone = Search_content.getText().toString();
					// Only an 11-character number that also passes Util.isMobileNO starts a
					// search. Anything else shows an error on the field. In both cases true is
					// returned, so the search action is consumed.
					if (!TextUtils.isEmpty(phone) && phone.length() == 11 && Util.isMobileNO(phone))
					{
						ll_search_item.setVisibility(View.GONE);
						requestPatientsForPhone(phone);
					}
					else
					{
						UITool.showEditError(Search_content, getApplicationContext().getString(R.string.please_edit_phone));
					}
					ret = true;
				}
				return ret;
			}
		});
	}

	/**
	 * Blocks a second tap on an adapter button from opening two info screens. onPause sets it back
	 * to true.
	 */
	private boolean canClickFlag=true;
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_search_item:
				rl_list_view.setVisibility(View.GONE);
				db.deleteByWhere(PatientByPhone.class, "");
				String phone = Search_content.getText().toString();
				if (!TextUtils.isEmpty(phone) && phone.length() == 11 && Util.isMobileNO(phone))
				{
					ll_search_item.setVisibility(View.GONE);
					requestPatientsForPhone(phone);
				}
				else
				{
					UITool.showEditError(Search_content, getApplicationContext().getString(R.string.please_edit_phone));
				}
				break;
			case R.id.title_btn_left:
				// An empty back stack means this screen was opened as the root, so back goes to
				// the patient index instead of popping.
				if (getFragmentManager().getBackStackEntryCount() == 0)
				{
					// 手机号码添加回退
					toFragment(IndexPatientsFragmentNew.newInstance(), false);
				}
				else
				{
					// 跳转到手机通讯录添加回退
					FragmentMrg.toBack(this);
				}
				break;

			case R.id.title_btn_right:
				toFragment(ContactsFragment.newInstance(), true);
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//跳转到信息
		PatientByPhone patientByPhone=adapter.getItem(position);
		// Patients who are already added open the message station keyed by memberId. All others
		// open the info screen.
		if(patientByPhone.isAdded())
		{
			PatientByPhone item = adapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("memberId", item.getMemberId());
			FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
		}
		else{
			toFragment(PatientByPhoneInfoFragment.newInstance(adapter.getItem(position)), true);
		}
		
	}

	/**
	 * 搜素
	 */
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception
	{
		cancelProgressDialog();
		// Any status other than MSG_SUCCESS shows obj[0] as a toast. The dialog is closed first
		// whatever the status.
		switch (status)
		{
			case BaseDaoAdapter.MSG_SUCCESS:
				switch (what)
				{
					case ConfigThreadId.SEARCH_USER_BY_PHONE:
						list = (ArrayList<PatientByPhone>) obj[0];
						// A non-empty result replaces the adapter, is shown, and is saved so that
						// init() can restore it after a return. An empty result opens
						// PatientNoResultFragment with the typed number.
						if (list.size() > 0)
						{
							//第一次列表头上的显示
							exists_patients_noti.setVisibility(View.VISIBLE);
							adapter = new PatientByPhoneAdapter(mContext);
							adapter.setPhoneAddPatientClickListener(this);
							list_patients.setAdapter(adapter);
							adapter.update(list);
							rl_list_view.setVisibility(View.VISIBLE);
							// 保存到数据库
							db.saveList(list);
						}
						else
						{
							exists_patients_noti.setVisibility(View.GONE);
							db.deleteByWhere(PatientByPhone.class, "");
							rl_list_view.setVisibility(View.GONE);
							toFragment(PatientNoResultFragment.newInstance(Search_content.getText().toString()), true);
						}
						break;
				}
				break;
			default:
				showToast(obj[0].toString());
				break;
		}
	}

	private void requestPatientsForPhone(String phone)
	{
		// Opens the progress dialog that onCallBack closes for every status.
		showProgressDialog(getApplicationContext().getString(R.string.s_loading));
		closeInputMethodManager(Search_content.getWindowToken());
		rl_list_view.setVisibility(View.GONE);
		DaoFactory.searchPatientsByPhone(ConfigThreadId.SEARCH_USER_BY_PHONE, mContext, phone, this);
	}

	@Override
	public void onClick(int position)
	{
		// Called by the adapter's per-row button. The flag stays false until onPause, so repeated
		// taps open only one info screen.
		if (canClickFlag&&adapter!=null)
		{
			canClickFlag=false;
			toFragment(PatientByPhoneInfoFragment.newInstance(adapter.getItem(position)), true);
		}
	}
}
