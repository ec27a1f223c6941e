/*
 * Implements the home presenter by forwarding each call to a HomeModel, together with the view
 * returned by getView(). Fetching and view callbacks are left to the model. The model is created
 * only in init(), so every forwarding method needs init() to have run first.
 */
package com.garvidor.ai.Zhilin.http.controller.impl;

import com.garvidor.ai.Zhilin.http.controller.IHomeContract;
import com.garvidor.ai.Zhilin.http.model.HomeModel;
import com.garvidor.ai.Zhilin.mainbase.app.AppPresenter;

public class HomeContractImpl extends AppPresenter<IHomeContract.IView> implements IHomeContract.Presenter {
    /**
     * Stays null until init() assigns it.
     */
    private HomeModel homeModel;
    @Override
    protected void init() {
        homeModel = new HomeModel();
    }

    /**
     * getView() is read on every call, so the model gets whichever view is attached at that
     * moment.
     */
    public void getAssistantList(String assistantTypeId,String search,Boolean isFlush) {
        homeModel.getAssistantList(getView(), assistantTypeId, search, isFlush);
    }

    public void getAssistantHistory(int pageNum, int pageSize) {
        homeModel.getAssistantHistory(getView(), pageNum, pageSize);
    }
    /**
     * Unlike the fetch methods, the history id comes before the view in this model call.
     */
    public void setPreviewHistory(String historyId) {
        homeModel.setPreviewHistory(historyId,getView());
    }
    public void getAssistantTypeList(){
        homeModel.getAssistantTypeList(getView());
    };
    public void getAssistantDefault(){
        homeModel.getAssistantDefault(getView());
    }

    @Override
    public void getCalendar() {
        homeModel.getCalendar(getView());
    }

    @Override
    public void getVersionInfo() {
        homeModel.getVersionInfo(getView());
    }

    @Override
    public void deleteHistoryItem(String historyId) {
        homeModel.deleteHistoryItem(historyId,getView());
    }

    @Override
    public void deleteHistoryAll() {
        homeModel.deleteHistoryAll(getView());
    }
}
