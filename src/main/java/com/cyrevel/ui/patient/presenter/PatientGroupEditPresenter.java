/*
 * Wires a swipe-to-delete menu onto a list of patient groups and sends group add and delete
 * requests through DaoFactory for a PatientGroupEditFragment. A swipe shows a single delete item.
 * Choosing it is refused for the default group; otherwise it requests deletion and, on success,
 * hands the swiped position back to the fragment. Adding a group checks the name, shows a progress
 * dialog and sends the request with the fragment as receiver.
 */
package com.cyrevel.ui.patient.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.util.Util;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.PatientGroupEditFragment;
import com.cyrevel.widget.swipemenulistview.SwipeMenu;
import com.cyrevel.widget.swipemenulistview.SwipeMenuCreator;
import com.cyrevel.widget.swipemenulistview.SwipeMenuItem;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

public class PatientGroupEditPresenter {


    private PatientGroupEditFragment fragment;
    private Context context;
    /**
     * Group id of the default group, which the delete handler refuses to remove.
     */
    private static String DEFAULT_GROUP="0";
    public PatientGroupEditPresenter(BaseFragment fragment, Context context) {
        // Throws ClassCastException unless the fragment passed is a PatientGroupEditFragment,
        // whose list field the handlers read.
        this.fragment = (PatientGroupEditFragment) fragment;
        this.context = context;
    }

    public void initSwipeMenuListView(SwipeMenuListView swipeMenuListView) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 90.0F));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The menu holds only the delete item, so index 0 is the only case handled.
                switch (index) {
                    case 0:
                        // The position indexes fragment.list directly, so that list must match the
                        // rows shown.
                        if(DEFAULT_GROUP.equals(fragment.list.get(position).getGroupId())){
                            Toast.makeText(context,"默认分组不可以被删除哦~~",Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        deleteItem(position);
                        return false;
                }

                return false;
            }
        });

    }

    private void deleteItem(final int position) {
        EventUtil.recordClickEvent("event097","eventin054");
        // The position captured at swipe time goes back to the fragment only on MSG_SUCCESS; any
        // other status leaves the list untouched.
        DaoFactory.deleteDoctorGrouping(ConfigThreadId.GROUP_DELETE, context, fragment.list.get(position).getGroupId(), new DaoCallBackListener() {
            @Override
            public void onCallBack(int what, int status, Object... data) throws Exception {
                if (status == BaseDaoAdapter.MSG_SUCCESS) {
                    fragment.updateListData(position);
                }
            }

        });
    }

    public void addGroupOperate(String groupName) {
        // An empty or null name only shows a toast; no request is sent.
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(context, "分组名称不能为空，请确认", Toast.LENGTH_SHORT).show();
        }else {
            EventUtil.recordStartCircleEvent("event095", "eventin054");
            fragment.showProgressDialog(com.cyrevel.tool.Util.getContextRes().getString(R.string.txt_loading));
            // The fragment is passed in the slot where deleteItem passes its DaoCallBackListener,
            // so the reply is handled there rather than in this presenter.
            DaoFactory.addDoctorGrouping(ConfigThreadId.GROUP_ADD, ActivityMain.staticAcitivity,groupName, fragment);
        }
    }
}
