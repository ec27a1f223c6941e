/*
 * Declares the plugin page contract: the Presenter requests plugin types, a filtered and sorted
 * plugin list, and a plugin update keyed by a string.
 */
package com.garvidor.ai.Zhilin.http.controller;

import com.garvidor.ai.Zhilin.app.IAbsView;
import com.garvidor.ai.Zhilin.mainbase.app.IAppPresenter;
import com.garvidor.ai.Zhilin.ui.bean.PluginAppBean;
import com.garvidor.ai.Zhilin.ui.bean.PluginTypeBean;

import java.util.List;

//插件页面的
public interface IPlugContract {
    interface Presenter extends IAppPresenter<IView> {
        void getPlugTypeList();
        void getPlugList(String pluginTypeId, String sortField, String tag, String setSortOrder, String pluginName, Boolean  isFlush);
        /**
         * The view declares no result callback for this request.
         */
        void getUpdatePlug(String bean);

    }
    /**
     * A view must implement both list callbacks, since neither has a default.
     */
    interface IView extends IAbsView {
        void getPlugTypeListSuccess(List<PluginTypeBean> data);
        void getPlugListSuccess(List<PluginAppBean> listBean);
    }

}
