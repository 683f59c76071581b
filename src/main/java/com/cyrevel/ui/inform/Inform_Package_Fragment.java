/*
 * Shows a package notification. The patient header comes from the fragment arguments, and the
 * package name, price and service list are fetched through DaoFactory and bound when the callback
 * reports success. init runs from onStart, so every start re-reads the arguments, refills the
 * header and sends a new request. bindindData then either creates the list adapter or passes the
 * new data to the existing one.
 */
package com.cyrevel.ui.inform;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.PackageAdapter;
import com.cyrevel.model.MemberPackage;
import com.cyrevel.model.PackageServer;
import com.cyrevel.model.Patient_Package;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

public class Inform_Package_Fragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    /**
     * Header data rebuilt from the arguments on each init call; only memberId, memberName and
     * memberHealImage are set on it.
     */
    private Patient_Package patient;

    /**
     * Together with packageOwnerId, these are the two identifiers sent with the request in
     * requestData.
     */
    private String newsId;

    private String packageOwnerId;

    private String time;

    private ImageView img_patients_head;
    private TextView patients_name;
    private TextView patients_time;
    private TextView package_name, package_price;
    private ListView mListview;
    PackageAdapter adapter;


    /**
     * Each value is stored as a string argument under its own parameter name, and init reads them
     * back by the same keys, so a renamed key must change in both places.
     */
    public static Inform_Package_Fragment newInstance(String memberId, String memberHealImage, String memberName, String time, String newsId, String packageOwnerId) {
        Inform_Package_Fragment fragment = new Inform_Package_Fragment();
        Bundle b = new Bundle();
        b.putString("memberId", memberId);
        b.putString("memberHealImage", memberHealImage);
        b.putString("memberName", memberName);
        b.putString("time", time);
        b.putString("newsId", newsId);
        b.putString("packageOwnerId", packageOwnerId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.inform_package_fragment;
    }

    @Override
    public void onStart() {
        // init runs before super.onStart on every start, not once, so each start looks up the
        // views again, rebuilds the header and issues a fresh request.
        init();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        patients_name = (TextView) findViewById(R.id.patients_name);
        patients_time = (TextView) findViewById(R.id.patients_package);
        patients_time.setTextColor(getResources().getColor(R.color.text_default));
        package_name = (TextView) findViewById(R.id.package_name);
        package_price = (TextView) findViewById(R.id.package_price);
        img_patients_head = (ImageView) findViewById(R.id.img_patients_head);
        mListview = (ListView) findViewById(R.id.server_list_view);

        ((TextView) findViewById(R.id.title_name)).setText(Util.getContextRes().getString(R.string.system_notification));

        patient = new Patient_Package();

        patient.setMemberHealImage(getArguments().getString("memberHealImage"));
        patient.setMemberId(getArguments().getString("memberId"));
        patient.setMemberName(getArguments().getString("memberName"));
        newsId = getArguments().getString("newsId");
        packageOwnerId = getArguments().getString("packageOwnerId");
        time = getArguments().getString("time");

        // The header is filled only when a non-empty member id was passed; with an empty id the
        // views keep their layout defaults, but the package request is still sent.
        if (patient != null && patient.getMemberId().length() > 0) {
            ImageLoaderUtil.loadImage(getContext(), img_patients_head, patient.getMemberHealImage(), 0);
            patients_name.setText(patient.getMemberName());
            patients_time.setText(time);
        }
        requestData();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
        }
    }


    /**
     * Fills the package text and list from a successful response. The adapter is created on the
     * first result and updated in place afterwards, so the ListView keeps the same adapter across
     * the repeated loads that each onStart triggers.
     */
    private void bindindData(MemberPackage memberPackage, ArrayList<PackageServer> list) {
        package_name.setText(memberPackage.getPackageName());
        // The sale fee goes through Double.valueOf so the resource's format pattern receives a
        // Double.
        package_price.setText(String.format(Util.getContextRes().getString(R.string.inform_package_money), Double.valueOf(memberPackage.getFeeNumSale())));
        if (adapter == null) {
            adapter = new PackageAdapter(getApplicationContext(), list);
            mListview.setAdapter(adapter);
        } else {
            adapter.update(list);
        }
    }

    private void requestData() {
        // The progress dialog opened here is closed in onCallBack whatever status comes back.
        showProgressDialog(getResources().getString(R.string.s_loading));
        DaoFactory.reqPackage(ConfigThreadId.PACKAGE_INFO, getActivity(), packageOwnerId, newsId, this);
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The dialog is closed before the status check so a failed request does not leave it
        // showing. Only status 100 with the PACKAGE_INFO id binds data, and obj must then hold the
        // MemberPackage at index 0 and the service list at index 1.
        cancelProgressDialog();
        if (100 == status) {
            if (ConfigThreadId.PACKAGE_INFO == what) {
                bindindData((MemberPackage) obj[0], (ArrayList<PackageServer>) obj[1]);
            }
        }
    }
}
