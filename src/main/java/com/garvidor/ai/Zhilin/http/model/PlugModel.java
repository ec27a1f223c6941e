/*
 * Loads plugin categories and plugin lists for an IPlugContract.IView and registers a plugin
 * session, using the login token from mDataManager on every request. Categories are shown from the
 * "KEY_PLUG_TYPE_LIST" cache and then refreshed from the network, while plugin lists are cached
 * per label_type and username and read instead of the network.
 */
package com.garvidor.ai.Zhilin.http.model;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.garvidor.ai.Zhilin.http.controller.IPlugContract;
import com.garvidor.ai.Zhilin.mainbase.http.pojo.EmptyBean;
import com.garvidor.ai.Zhilin.ui.bean.PluginAppBean;
import com.garvidor.ai.Zhilin.ui.bean.PluginTypeBean;
import com.garvidor.ai.Zhilin.ui.common.AbsObserver;
import com.garvidor.ai.Zhilin.ui.common.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PlugModel extends BaseModel {

    /**
     * With a null iView nothing is requested. The network list replaces the shown cache only when
     * List.equals finds a difference, so an unchanged reply causes no second callback and no
     * write.
     */
    public void getPlugTypeList(IPlugContract.IView iView) {
        if (iView != null) {
            List<PluginTypeBean> localData = Hawk.get("KEY_PLUG_TYPE_LIST", new ArrayList<>());
            if (localData != null && !localData.isEmpty()) {
                iView.getPlugTypeListSuccess(localData);
            }
            requestData(mApiPlugServer.getPlugTypeList(mDataManager.getLoginSuccess().getToken())).subscribe(new AbsObserver<List<PluginTypeBean>>(iView) {
                @Override
                protected void onSuccess(List<PluginTypeBean> pluginTypeBeans) {
                    if (localData.equals(pluginTypeBeans)) {
                        return;
                    }
                    iView.getPlugTypeListSuccess(pluginTypeBeans);
                    Hawk.put("KEY_PLUG_TYPE_LIST", pluginTypeBeans);
                }
            });
        }
    }

    public void getPlugList(IPlugContract.IView view,String name,String label_type,String username,String xftoken,String encryptCode,Boolean isRefresh) {
        // The cache per label_type and user is used only when no name filters the list, this is
        // not a refresh and the cached list is non-empty.
        if (view != null && !isRefresh && TextUtils.isEmpty(name)) {
            // The key joins label_type and username directly; label_type "2" and username "u1"
            // give "KEY_PLUG_LIST2u1".
            List<PluginAppBean> assistantBeans = Hawk.get("KEY_PLUG_LIST"+label_type+username, new ArrayList<>());
            if (assistantBeans != null && !assistantBeans.isEmpty()) {
                view.getPlugListSuccess(assistantBeans);
                return;
            }
        }
        requestData(mApiPlugServer.getPlugList(mDataManager.getLoginSuccess().getToken(),name,label_type,username,xftoken,encryptCode)).subscribe(new AbsObserver<List<PluginAppBean>>(view) {
            @Override
            protected void onSuccess(List<PluginAppBean> pluginAppBeans) {
                // The reply goes to the view whatever it holds, an empty list included, before the
                // cache write.
                view.getPlugListSuccess(pluginAppBeans);
                // Only unfiltered lists are cached, under the label_type and the user.
                if (TextUtils.isEmpty(name)) {
                    Hawk.put("KEY_PLUG_LIST" + label_type + username, pluginAppBeans);
                }
            }
        });
    }

    /**
     * The observer overrides nothing, so only AbsObserver's own handling runs and the view gets no
     * result callback.
     */
    public void setPreviewPlug(IPlugContract.IView view, String plugin_id) {
        requestData(mApiPlugServer.setPreviewPlug(mDataManager.getLoginSuccess().getToken(), plugin_id)).subscribe(new AbsObserver<EmptyBean>(view, true) {
        });
    }
}
