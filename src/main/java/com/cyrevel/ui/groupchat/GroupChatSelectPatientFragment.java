/*
 * Lets the user pick patients from a letter-grouped, searchable list and hands the choice on in a
 * way set by fromWhere. The patient list comes from the arguments, while tempList holds the subset
 * on screen. BindingData rebuilds the adapter, expands every group and refreshes the letter index
 * each time that subset changes. Search text passes through searchHandler to refreshListView.
 * Child taps toggle Patient.isChecked, or in modes 2 and 5 open a patient or pick one. The done
 * button checks the count across the full list before passing ids, names or Patient objects on.
 */
package com.cyrevel.ui.groupchat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.GroupChatSelectPatientAdapter;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.widget.PrivanoAssortView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友
 */
public class GroupChatSelectPatientFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {
	/**
	 * A selection is refused once the checked count reaches this value, so at most 29 patients can
	 * be submitted.
	 */
	static final int LIMITNUM = 30;//选择人数上限
	
	 /**
	  * Patients now on screen: the full list or the search matches. Select-all and deselect-all
	  * act only on these.
	  */
	 private List<Patient> tempList=new ArrayList<Patient>();
	 
    private List<Patient> list;
    private Handler searchHandler;
    private ExpandableListView eListView;
    private GroupChatSelectPatientAdapter adapter;
    private OnInputCallBack mCallBack;
    private OnInputCallBack2 mCallBack2;
    /**
     * Modes: 0 returns names and ids through mCallBack, 1 goes on to the message editor, 2 is a
     * read-only recipient view, 3 and 4 return Patient objects through mCallBack2, and 5 picks a
     * single patient.
     */
    private int fromWhere;
    private PrivanoAssortView assortView;
    private FinalDb db;
    private CheckBox cb_all;
    /**
     * The what code for search messages; searchHandler ignores every other code.
     */
    private static final int MSG_KEY = 999;
    public static GroupChatSelectPatientFragment newInstance(List<Patient> list,int fromWhere,OnInputCallBack mCallBack,OnInputCallBack2 mCallBack2) {
    	GroupChatSelectPatientFragment fragment = new GroupChatSelectPatientFragment();
        Bundle b = new Bundle();
        // The cast requires the caller to pass an ArrayList of Parcelable patients.
        b.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        b.putInt("fromWhere", fromWhere);
        fragment.setArguments(b);
        fragment.setCallBacks(mCallBack, mCallBack2);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        list = getArguments().getParcelableArrayList("list");
        fromWhere=getArguments().getInt("fromWhere");
        init();

    }
    

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending search messages, so none reaches refreshListView after the fragment is
		// destroyed.
		searchHandler.removeCallbacksAndMessages(null);// 移除所有的hanlder
	}

	/**
	 * The callbacks are kept only as fields on this instance, not in the arguments Bundle.
	 */
	private void setCallBacks(OnInputCallBack callBack1 , OnInputCallBack2 callBack2) {
    	mCallBack = callBack1;
    	mCallBack2 = callBack2;
    }
    @SuppressLint("HandlerLeak")
	private void init() {
        db = FinalDb.create(getActivity(), "doctorcomvee.db", true);
    	if(fromWhere==2){
    		((TextView)findViewById(R.id.title_name)).setText(Util.getContextRes().getString(R.string.groupchat_message_receiver)); //选择收件人
    	}
        // Modes 2 and 5 hide the select-all header and the done button, so the screen offers no
        // way to run the done logic in onClick.
        if(fromWhere==2 || fromWhere==5) {	
        	findViewById(R.id.groupchat_head).setVisibility(View.GONE);
        	findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        }
        eListView = (ExpandableListView) findViewById(R.id.patients_list);
        assortView = (PrivanoAssortView) findViewById(R.id.assort);
        // The full list is shown first, and tempList starts as a copy of it so select-all works
        // before any search.
        BindingData(list);
        tempList.clear();
        tempList.addAll(list);
        searchHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MSG_KEY:
                        refreshListView(msg.getData().get("value").toString());
                        break;
                        default:
                        break;
                }
            };
        };
        EditText et_search = (EditText) findViewById(R.id.Search_content);
        UITool.setEditWithClearButton(et_search, R.drawable.btn_txt_clear);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                
            }
            @Override
            public void beforeTextChanged(CharSequence value, int start, int count, int after) {
                
            }
            @Override
            public void onTextChanged(CharSequence value, int start, int before, int count) {
                // Every text change, including clearing the box, is posted to searchHandler, and
                // refreshListView runs when the handler processes the message after this callback
                // returns.
                Message msg = new Message();
                msg.what = MSG_KEY;
                Bundle data = new Bundle();
                data.putString("value", value.toString());
                msg.setData(data);
                searchHandler.sendMessage(msg);
            }
        });
        regiestListener();
    }
    
    // 注册监听器
    private void regiestListener() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.groupchat_head).setOnClickListener(this);
		cb_all = (CheckBox) findViewById(R.id.groupchat_cb_checkall);
		eListView.setOnChildClickListener(this);
        assortView.setOnTouchAssortListener(new PrivanoAssortView.OnTouchAssortListener() {
        	
        	 // Inflated once, when the listener is created; the same view and label are reused for
        	 // every letter shown.
        	 View layoutView = LayoutInflater.from(getActivity())
     				.inflate(R.layout.alert_dialog_menu_layout, null);
     		TextView text = (TextView) layoutView.findViewById(R.id.content);
     		PopupWindow popupWindow;
         	
            @Override
            public void onTouchAssortUP() {
            	if (popupWindow != null) {
            		popupWindow.dismiss();
            	}
            	popupWindow = null;
            }
            @Override
            public void onTouchAssortListener(String letter) {
            	// Maps the touched letter to its group index in the current adapter. A letter with
            	// no patients gives -1 and leaves the list in place, but the letter is still shown
            	// in the popup.
            	int index=adapter.getAssort().getHashList().indexOfKey(letter);
            	if(index!=-1){
            		eListView.setSelectedGroup(index);
            	}
            	text.setText(letter);
            	// The popup is created on the first touch and kept until onTouchAssortUP dismisses
            	// it and clears the reference.
            	if (popupWindow == null) {
            		popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            		popupWindow.showAtLocation(assortView, Gravity.CENTER, 0, 0);
            	}
            }
        });
    }
    
        
	private void refreshListView(String value) {
		tempList.clear();
		// Blank input, such as spaces only, restores the full list. Other input is matched as
		// typed, without trimming, so searching "ab" keeps a remark "xaby" but not one reading
		// "AB".
		if (value == null || value.trim().length() == 0) {
			BindingData(list);// 搜索内容为空，则加载原有数据
			tempList.addAll(list);
		} else {
			Patient p;
			for (int i = 0; i < list.size(); i++) {
				p = list.get(i);
				// Case-sensitive substring match. Null fields are skipped, so they never match.
				if ((p.getMemberName() != null && p.getMemberName().contains(value))
						|| (p.getRemarkContent() != null && p.getRemarkContent().contains(value))
						|| (p.getDescribe() != null && p.getDescribe().contains(value))) {// 如果结果里面含有指定值
					tempList.add(list.get(i));//更新适配器中要显示的数据
				}

			}
			BindingData(tempList);
		}
	}
    /**
     * A new adapter is built on every call, so onChildClick reads patients through the current
     * adapter's assort map. Expanding every group keeps all rows visible.
     */
    private void BindingData(List<Patient> mlist) {
        adapter = new GroupChatSelectPatientAdapter(DoctorApplication.getInstance(), mlist,fromWhere);
        eListView.setAdapter(adapter);
        int len = adapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            eListView.expandGroup(i);
        }
     assortView.updateAssort(adapter.getAssort().getKeys());
        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left: //返回
                FragmentMrg.toBack(this);
                break;
            case R.id.title_btn_right://完成
            	// Zero selections are refused in every mode except 3 and 4, and mode 4 gets its
            	// own message, so only mode 3 can finish with nothing chosen. Counts come from
            	// list, so patients hidden by the current search still count.
            	if (getSelectedNum() == 0 && fromWhere != 3 && fromWhere !=4) {
    				showToast(Util.getContextRes().getString(
    						R.string.groupchat_at_least_one_person));
    				return;
    			} else if (fromWhere == 4 && getSelectedNum() == 0) {
    				showToast(Util.getContextRes().getString(
    						R.string.groupchat_chosen_patient_cannot_empty));
    				return;
    			} else if (isLimitNum()) {//limitNum
    				showToast(Util.getContextRes().getString(R.string.groupchat_send_person_less));
    				return;
    			} else {
    				String memberIdStr = "";
    				String memberNameStr = "";
    				List<Patient> selectList=new ArrayList<Patient>();//存放已选
    				// Walks the full list in order, appending each checked patient's id and name
    				// followed by a comma.
    				for (int i = 0; i < list.size(); i++) {
    					if (list.get(i).isChecked()) {
    						memberIdStr += list.get(i).getMemberId() + ",";
    						memberNameStr += list.get(i).getMemberName() + ",";
    						selectList.add(list.get(i));
    					}
    				}
    				// Removes the final comma: ids 12 and 34 build "12,34," and become "12,34".
    				// With nothing checked, both strings stay empty.
    				if(memberIdStr.length()>0 && memberNameStr.length()>0){
    					memberIdStr = memberIdStr.substring(0,
    							memberIdStr.length() - 1);
    					memberNameStr = memberNameStr.substring(0,
    							memberNameStr.length() - 1);	
    				}

    				
    				// Mode 1 moves on to the editor with the id string. Modes 0, 3 and 4 report to
    				// their callback when one was given and then go back.
    				if(fromWhere== 1){  //下一步
    					toFragment(GroupChatEditMessageFragment.newInstance(memberIdStr),true);
    				} else if(fromWhere == 0 ){
    					if (mCallBack != null) {
    						mCallBack.onInputCallBack(memberNameStr, memberIdStr);
    					}
    					FragmentMrg.toBack(this);
    				} else if(fromWhere == 3 || fromWhere == 4) {
    					if (mCallBack2 != null) {
    						mCallBack2.onInputCallBack(selectList);
    					}
    					FragmentMrg.toBack(this);
    				}
    			}
                break;
            case R.id.groupchat_head://全选或取消
            	changeCheckBox();
            	break;

        }
    }
    
    /**
     * Flips cb_all by hand and sets every shown patient to the new state, while patients filtered
     * out by the search keep theirs. Rebinding the shown list redraws the check marks.
     */
    private void changeCheckBox() {
    	if (!cb_all.isChecked()) {
			cb_all.setChecked(true);
			for(int i= 0;i<tempList.size();i++){
				tempList.get(i).setChecked(true);
			}
		} else {
			cb_all.setChecked(false);
			for(int i= 0;i<tempList.size();i++){
				tempList.get(i).setChecked(false);
			}
		}
		BindingData(tempList);// 刷新列表
	}

    @Override
    public int getViewLayoutId() {
        return R.layout.groupchar_selectpatient_fragment;
    }
    
    
    /**
	 * 验证是否超过选择最大人数
	 */
	private boolean isLimitNum() {
		return getSelectedNum()>= LIMITNUM;
	}
	
	/**
	 * 获取已选人数
	 */
	private int getSelectedNum(){
		int num=0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				num++;
			}
		 }
		return num;
	}
	
	public interface OnInputCallBack2 {
		public void onInputCallBack( List<Patient> selectList);
	}
	
    public interface OnInputCallBack {
        public void onInputCallBack(String memberName, String menberId);
    }

	@Override
	public boolean onChildClick(ExpandableListView parent,
			View v, int groupPosition, int childPosition, long id) {
		// Looks the patient up through the assort map of the adapter now bound, which matches the
		// group and child positions on screen.
		Patient patient = (Patient) adapter.getAssort().getHashList()
				.getValueIndex(groupPosition, childPosition);
		// Modes 0, 1, 3 and 4 toggle the tapped patient; in modes 3 and 4, unchecking also passes
		// the patient to db.delete.
		if(fromWhere == 1 || fromWhere == 0 || fromWhere == 3 || fromWhere == 4) {
		if(patient.isChecked()){
			patient.setChecked(false);
			if(fromWhere == 3 || fromWhere == 4) {
				db.delete(patient);
			}
		} else {
			patient.setChecked(true);
		}
		adapter.notifyDataSetChanged();
		} else if(fromWhere == 2) {
			// Mode 2 opens the tapped patient's message station, passing only the member id.
			Bundle bundle=new Bundle();
			bundle.putString("memberId", patient.getMemberId());
			FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
		} else if (fromWhere == 5) {
			for (int i = 0; i < list.size(); i++) {
				// Checks the patient whose id equals the tapped id and unchecks the rest.
				if (list.get(i).getMemberId().equals(patient.getMemberId())) {
					list.get(i).setChecked(true);
				} else {
					list.get(i).setChecked(false);
				}
			}
		}
		// Returning true marks the click as handled.
		return true;
	}
}
