/*
 * Lists a patient's packages and opens PackageDetailFragment for a tapped row, or
 * PatientPackageEditFragment from the settings button. After the views are set up, the load is
 * posted to the UI thread with a 350 ms delay. Its callback fills the list or shows the empty
 * view, and it stores the free-package flag and dates. The two click handlers forward these stored
 * values along with memberId and familyId, which are read in initData. setFreePakageDate lets a
 * caller overwrite the stored values.
 */
package com.cyrevel.ui.inform;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.PackageListItemAdapter;
import com.cyrevel.model.PatientPackageNew;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

public class PackageListFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    private String memberId;
    private String familyId;
    private ListView mListView;
    private PackageListItemAdapter adapter;
    private View empty;

    /**
     * 1 when a free package is set, either from the response or forced by setFreePakageDate;
     * forwarded to the editor as hasFree.
     */
    private int hasSetFreePackage;
    private String freePackageStarDt;
    private String freePackageEndDt;
    private AdapterView.OnItemClickListener packageOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is taken from the adapter by position; of the keys packed below,
            // PackageDetailFragment reads only mPackageId.
            PatientPackageNew item = (PatientPackageNew) parent.getAdapter().getItem(position);
            Bundle b = new Bundle();
            b.putString("mId", memberId);
            b.putString("familyId", familyId);
            b.putString("mPackageId", item.getMemberPackageId());
            b.putBoolean("isContentIn", false);
            FragmentMrg.toFragment(getActivity(), PackageDetailFragment.class, b, true);
        }
    };

    public static PackageListFragment newInstance(String memberId, String familyId) {
        PackageListFragment fragment = new PackageListFragment();
        Bundle b = new Bundle();
        b.putString("mId", memberId);
        b.putString("familyId", familyId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initViews();
        // The load is delayed 350 ms, and memberId and familyId are assigned only inside initData,
        // so a settings click before it runs forwards null ids.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 350);
    }


    @Override
    public int getViewLayoutId() {
        return R.layout.package_list_fragment;
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.package_listview);
        empty = findViewById(R.id.empty_view);
        ((ImageView) empty.findViewById(R.id.iv_empty)).setImageResource(R.drawable.record_empty);
        ((TextView) empty.findViewById(R.id.tv_center)).setText("暂未提供任何服务");
        findViewById(R.id.item_btn_setting).setOnClickListener(this);
        mListView.setOnItemClickListener(packageOnItemClickListener);
    }

    public void initData() {
        memberId = getArguments().getString("mId");
        familyId = getArguments().getString("familyId");
        DaoFactory.getPatientPackageList(900081, getApplicationContext(), memberId, familyId, 1, 999, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_btn_setting:
                Bundle bundle = new Bundle();
                bundle.putString("memberId",memberId);
                bundle.putString("familyId",familyId);
                bundle.putString("freePackageStarDt",freePackageStarDt);
                bundle.putString("freePackageEndDt",freePackageEndDt);
                bundle.putInt("hasFree",hasSetFreePackage);
                // hasFree is sent as the int flag, and PatientPackageEditFragment treats only the
                // value 1 as already set.
                toFragment(PatientPackageEditFragment.class,bundle,true);
                break;
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The response is positional: index 1 holds the package list, index 2 the free-package
        // flag as an Integer, and indexes 3 and 4 the start and end dates. A status other than 100
        // changes nothing but still closes the dialog.
        cancelProgressDialog();
        if (status == 100) { //成功
            ArrayList<PatientPackageNew> list = (ArrayList<PatientPackageNew>) obj[1];
            if (list != null && list.size() > 0) {
                adapter = new PackageListItemAdapter(getApplicationContext(), list);
                mListView.setAdapter(adapter);
                empty.setVisibility(View.GONE);
            } else {
                // On a null or empty list only the empty view is shown; an adapter set by an
                // earlier load stays attached.
                empty.setVisibility(View.VISIBLE);
            }
            hasSetFreePackage = (int) obj[2];
            freePackageStarDt = (String) obj[3];
            freePackageEndDt = (String) obj[4];
        }
    }

    /**
     * Marks the free package as set with the given dates, so the next settings click opens the
     * editor in its display-only mode.
     */
    public void setFreePakageDate(String startDt,String endDt){
        freePackageStarDt = startDt;
        freePackageEndDt = endDt;
        hasSetFreePackage = 1;
    }

}
