/*
 * Lets the user pick one service package, or "no service", and returns its id and name to the
 * previous screen. The current choice is held in the static fields pakageId and packageName. The
 * header checkbox posts ServicePostModel events on RxBus, and the subscription made in initView
 * applies each event to those fields. initData loads the on-sale packages and resolves the name of
 * the package passed in. Commit hands the id and name back through FragmentMrg.toBack, while the
 * left button returns a null bundle.
 */
package com.cyrevel.ui.patient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.model.ServiceModel;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 新增 单独服务选择
 */
public class PatientAddServiceChoiceFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener
{
    private CheckBox cb_no_service;
    private ListView lv_service;
    private ServiceListAdapter adapter;
    private View tv_commit,title_btn_left;
    /**
     * Static, so the value outlives this instance. "-1" stands for the no-service choice.
     */
    public static String pakageId = "";
    public static String packageName;
    @Override
    public int getViewLayoutId()
    {
        return R.layout.patient_service_choice_frg;
    }
    @Override
    public void onLaunch(Bundle dataBundle)
    {
        super.onLaunch(dataBundle);
        // With a bundle, "-1" sets the name at once, and any other id leaves the name null until
        // initData finds a match. With no bundle, the static values from an earlier visit remain.
        if (dataBundle!=null){
            pakageId=dataBundle.getString("packageId");
            packageName="-1".equals(pakageId)?"不提供服务":null;
        }
        initView();
        initData();
    }
    private void initView()
    {
        tv_commit=findViewById(R.id.tv_commit);
        title_btn_left=findViewById(R.id.title_btn_left);
        View headView= LayoutInflater.from(getContext()).inflate(R.layout.no_service_item,null);
        lv_service=(ListView)findViewById(R.id.lv_service);
        // The header is added before setAdapter, because older ListView versions reject headers
        // added after an adapter is set.
        lv_service.addHeaderView(headView);
        adapter=new ServiceListAdapter(getContext(),pakageId);
        lv_service.setAdapter(adapter);
        cb_no_service=(CheckBox)headView.findViewById(R.id.cb_no_service);
        if ("-1".equals(pakageId))
            cb_no_service.setChecked(true);
        cb_no_service.setOnCheckedChangeListener(this);
        tv_commit.setOnClickListener(this);
        title_btn_left.setOnClickListener(this);

        // A checked event takes that id and name, and unticks the no-service box unless the id is
        // "-1". An unchecked event clears only the id and leaves packageName as it was.
        mSub= RxBus.getDefault().toObserverable(ServicePostModel.class)
                .subscribe(new Action1<ServicePostModel>()
                {
                    @Override
                    public void call(ServicePostModel servicePostModel) {
                        if (servicePostModel.isCheck)
                        {
                            pakageId=servicePostModel.packageId;
                            packageName=servicePostModel.packageName;
                            if  (!servicePostModel.packageId.equals("-1"))
                                cb_no_service.setChecked(false);

                        }
                        else
                            pakageId="";
                    }
                });
    }
    private void initData()
    {
        showProgressDialog("数据加载中...");
        ObjectLoader<ServiceModel> loader=new ObjectLoader<ServiceModel>();
        loader.putPostValue("onSell","1");
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadArray(ServiceModel.class, ConfigUrlManager.LOAD_SERVICE_LIST,
                loader.new CallBack()
        {
                    @Override
                    public void onBodyArraySuccess(boolean isFromCache, ArrayList<ServiceModel> body)
                    {
                        cancelProgressDialog();
                        // A null or empty list forces "no service" on and disables the box. If the
                        // box was unticked, setChecked(true) fires onCheckedChanged, because its
                        // listener is already registered, and that posts a "-1" event.
                        if ((body == null||(body!=null&&body.size()==0))) {
                         cb_no_service.setChecked(true);
                         cb_no_service.setClickable(false);
                         cb_no_service.setEnabled(false);
                        }
                        else
                        {
                            cb_no_service.setClickable(true);
                            cb_no_service.setEnabled(true);
                            // The package passed in keeps its name until another is chosen.
                            for (ServiceModel service : body) {
                                if (service.getPackageId().equals(pakageId))
                                    packageName=service.getPackageName();
                            }
                        }

                        // body may still be null when it reaches the adapter here.
                        adapter.setDatas(body);
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public boolean onFail(int message)
                    {
                        cancelProgressDialog();
                        return super.onFail(message);
                    }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Ticking the box posts a "-1" event, so the subscription sets both fields. Unticking
        // clears them only while "-1" is selected. For example, when another package unticks the
        // box in the subscription, pakageId already holds that package, so the choice is kept.
        if (isChecked)
        {
            ServicePostModel model=new ServicePostModel();
            model.packageId="-1";
            model.packageName="不提供服务";
            model.isCheck=isChecked;
            RxBus.getDefault().post(model);
        }
        else
        {
            if ("-1".equals(pakageId))
            {
                pakageId="";
                packageName=null;
            }

        }
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.title_btn_left:
                // Back returns a null bundle, so the caller receives no selection.
                FragmentMrg.toBack(getActivity(),null);
                break;
            case R.id.tv_commit:
                Bundle bundle=new Bundle();
                // packageName is the name of the package passed in, or of the one last posted with
                // isCheck true.
                bundle.putString("packageId",pakageId);
                bundle.putString("packageName",packageName);
                FragmentMrg.toBack(getActivity(),bundle);
                break;
        }
    }
    public static class ServicePostModel
    {
      String packageId;
      String packageName;
      boolean isCheck;
    }
    private Subscription mSub;
    @Override
    public void onDestroy()
    {
        // Unsubscribing stops the bus from calling into this fragment's views after it is
        // destroyed.
        super.onDestroy();
        if(mSub !=null)
        {
            mSub.unsubscribe();
        }
    }
}
