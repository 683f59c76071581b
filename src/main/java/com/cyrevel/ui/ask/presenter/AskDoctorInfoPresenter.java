/*
 * Sets up the horizontal member strip for the doctor info screen and loads the studio's doctor
 * list from the server into the fragment. loadData posts the studio id to the studio-member
 * endpoint with caching turned off. A successful response's doctor list goes to fragment.initData,
 * and failures fall through to the loader's default onFail handling.
 */
package com.cyrevel.ui.ask.presenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.ask.AskDoctorInfoFragment;
import com.cyrevel.ui.ask.model.AskDoctorInfoModel;

public class AskDoctorInfoPresenter {
    private AskDoctorInfoFragment fragment;
    private Context context;
    public AskDoctorInfoPresenter(AskDoctorInfoFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void initRecycleView(RecyclerView rv_other_member){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the members out in a single row that scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_other_member.setLayoutManager(linearLayoutManager);
    }

    public void loadData(String studioId ) {
        ObjectLoader<AskDoctorInfoModel> loader = new ObjectLoader<>();
        loader.setThreadId(2);
        loader.setNeedCache(false);
        loader.putPostValue("studioId", studioId);
        loader.loadObject(AskDoctorInfoModel.class, ConfigUrlManager.LOAD_STUDIO_MEMBER, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, AskDoctorInfoModel askDoctorInfoModel) {
                fragment.initData(askDoctorInfoModel.getDoctorList());
            }
            @Override
            public boolean onFail(int error) {
                return super.onFail(error);
            }
        });
    }
}
