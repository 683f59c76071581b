/*
 * Switches the current studio. If the requested id equals ConfigParams.CURRENT_STUDIO_ID, it only
 * dismisses the main activity's progress dialog. Otherwise it posts a "switchStudio" RxBus event,
 * sends the id to the studio-switch URL and, on success or failure, posts "STATUS_OK", shows a
 * toast and tells the optional listener. On success it also replaces the shared group-chat id list
 * and clears the doctor list, three seconds later on the UI thread.
 */
package com.cyrevel.network;

import android.content.Context;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.index.model.ChangeStudioModel;

/**
 * 说明: 工作室切换
 */

public class SwitchStudioLoader {


    /**
     * 说明: 切换工作室
     *
     * @param studioId
     * @param context
     */
    public void switchStudio(final String studioId, final Context context, final OnChangeSuccessListener listener) {
        // studioId must be non-null because equals is called on it.
        if (studioId.equals(ConfigParams.CURRENT_STUDIO_ID)) {//如果当前没有进行切换
            ActivityMain.staticAcitivity.cancelProgressDialog();
        } else {
            RxBus.getDefault().post(new RxBusCrossModel("switchStudio"));
            ObjectLoader<ChangeStudioModel> objectLoader = new ObjectLoader<>();
            // Caching is off so every switch reaches the server instead of reusing a stored
            // response.
            objectLoader.setNeedCache(false);
            objectLoader.putPostValue("studioId", studioId);
            objectLoader.loadObject(ChangeStudioModel.class, ConfigUrlManager.STUDIO_SWITCH, objectLoader.new CallBack() {

                @Override
                public void onBodyObjectSuccess(boolean isFromCache, final ChangeStudioModel resultObj) {
                    // The 3000 ms delay covers everything inside: the STATUS_OK post, the toast,
                    // the list rebuild and the listener call all run three seconds after the
                    // response arrives.
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RxBus.getDefault().post(new RxBusCrossModel("STATUS_OK"));
                            Toast.makeText(context, "工作室切换成功！", Toast.LENGTH_SHORT).show();
                            ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.clear();
                            // The previous group ids are cleared first, so the list ends up
                            // holding exactly the groups in this response; getImGroupList() must
                            // be non-null.
                            for (int i = 0; i < resultObj.getImGroupList().size(); i++) {
                                ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.add(resultObj.getImGroupList().get(i).getGroupId());
                            }
                            // The doctor list is cleared only when a listener was given; with a
                            // null listener it keeps its old contents. The listener receives 0
                            // here and -1 on failure.
                            if (listener != null) {
                                ConfigParams.CURRENT_DOCTOR_LIST.clear();//记得清空
                                listener.changed(0, studioId);//通知执行刷新操作
                            }
                        }
                    }, 3000);//将loading过度
                }

                @Override
                public boolean onFail(int status) {
                    RxBus.getDefault().post(new RxBusCrossModel("STATUS_OK"));
                    Toast.makeText(context, "工作室切换失败！", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.changed(-1, studioId);
                    }
                    // Returning super's result leaves dealErrorMessage in ObjectLoader to decide
                    // whether it also shows its generic error toast after this one.
                    return super.onFail(status);
                }
            });
        }
    }

    public interface OnChangeSuccessListener {
        void changed(int status, String id);
    }

}
