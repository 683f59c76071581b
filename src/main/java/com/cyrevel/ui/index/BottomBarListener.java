/*
 * Connects five bottom-bar buttons of a fragment to switching between their fragments, and shows
 * the unread-message badge and the update dot. bindFragment must be called first: it finds the
 * views, registers this listener on every button and refreshes both indicators. Until it is
 * called, initUnReadMessageNumber does nothing, and onClick would fail on the null fragment.
 */
package com.cyrevel.ui.index;

import android.view.View;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.DiscoverMainFrag;

public class BottomBarListener implements View.OnClickListener {
    /**
     * Views are looked up by id within this fragment, so its layout must contain all the ids used
     * below.
     */
    private BaseFragment baseFragment;
    private TextView unreadRedNumLess;
    private TextView unreadRedNumMore;
    private View update_noti_index;

    public void bindFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
        unreadRedNumLess = (TextView) baseFragment.findViewById(R.id.unread_msg_red_enoughs);
        unreadRedNumMore= (TextView) baseFragment.findViewById(R.id.unread_msg_red_mores);
        update_noti_index = baseFragment.findViewById(R.id.update_noti_index);
        baseFragment.findViewById(R.id.btn_consult).setOnClickListener(this);
        baseFragment.findViewById(R.id.btn_patient).setOnClickListener(this);
        baseFragment.findViewById(R.id.btn_discover).setOnClickListener(this);
        baseFragment.findViewById(R.id.btn_personal).setOnClickListener(this);
        baseFragment.findViewById(R.id.btn_workbench).setOnClickListener(this);
        setHasUpdateVersion();
        initUnReadMessageNumber();
    }

    /**
     * Each tab id maps to one fragment class handed to FragmentMrg.popSingleFragment with null
     * arguments and false; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_workbench:
                FragmentMrg.popSingleFragment(baseFragment.getActivity(), IndexWorkbenchFragment.class,null,false);
                break;
            case R.id.btn_consult:
                FragmentMrg.popSingleFragment(baseFragment.getActivity(), IndexMainFragment.class,null,false);
                break;
            case R.id.btn_patient:
                FragmentMrg.popSingleFragment(baseFragment.getActivity(), IndexPatientsFragmentNew.class,null,false);
                break;
            case R.id.btn_discover:
                FragmentMrg.popSingleFragment(baseFragment.getActivity(), DiscoverMainFrag.class,null,false);
                break;
            case R.id.btn_personal:
                FragmentMrg.popSingleFragment(baseFragment.getActivity(), IndexPersonalFragment.class,null,false);
                break;
        }
    }

    /**
     * Badge rules: above 99 shows only the "more" view, 1 to 99 shows the number, and zero or less
     * hides both. Example: 150 shows the "more" view, and 7 shows "7". It can be called again to
     * refresh the badge after new messages arrive.
     */
    public void initUnReadMessageNumber() {
        if(baseFragment!=null&&unreadRedNumLess!=null){
            int unreadMsgNum = IndexMessageDao.getInstance().unreadCountNum();
            if(unreadMsgNum>99){
                unreadRedNumLess.setVisibility(View.INVISIBLE);
                unreadRedNumMore.setVisibility(View.VISIBLE);
            }else if(unreadMsgNum>0){
                unreadRedNumLess.setVisibility(View.VISIBLE);
                unreadRedNumMore.setVisibility(View.INVISIBLE);
                unreadRedNumLess.setText(""+unreadMsgNum);
            }else{
                unreadRedNumLess.setVisibility(View.INVISIBLE);
                unreadRedNumMore.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Any stored count above 0 shows the update dot. GONE, unlike the INVISIBLE used for the
     * badges, also removes the dot's space from the layout.
     */
    private void setHasUpdateVersion() {
        if(ConfigUserManager.getHasUpdateRedIcon(DoctorApplication.getInstance())>0){
            update_noti_index.setVisibility(View.VISIBLE);
        }else{
            update_noti_index.setVisibility(View.GONE);
        }
    }
}
