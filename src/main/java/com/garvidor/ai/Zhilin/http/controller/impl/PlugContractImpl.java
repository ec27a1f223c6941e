/*
 * Implements the plugin presenter by forwarding each request, with the current view, to a
 * PlugModel built in init(). The model handles the rest.
 */
package com.garvidor.ai.Zhilin.http.controller.impl;

import com.garvidor.ai.Zhilin.http.controller.IPlugContract;
import com.garvidor.ai.Zhilin.http.model.PlugModel;
import com.garvidor.ai.Zhilin.mainbase.app.AppPresenter;

//插件页面的
public class PlugContractImpl extends AppPresenter<IPlugContract.IView> implements IPlugContract.Presenter {
    private PlugModel plugModel;
    @Override
    protected void init() {
        plugModel = new PlugModel();
    }

    @Override
    public void getPlugTypeList() {
        plugModel.getPlugTypeList(getView());
    }

    @Override
    public void getPlugList(String pluginTypeId, String sortField, String tag, String setSortOrder, String pluginName, Boolean isFlush) {
        // All six filter, sort and refresh arguments pass to the model in the same order, after
        // the view.
        plugModel.getPlugList(getView(),pluginTypeId, sortField, tag, setSortOrder, pluginName, isFlush);
    }

    @Override
    public void getUpdatePlug(String bean) {
        // The update request is handled by the model's setPreviewPlug, which gets the string
        // argument unchanged.
        plugModel.setPreviewPlug(getView(),bean);
    }

}
