/*
 * Talks to the home-screen backend for assistants, assistant types, dialogue history, the default
 * assistant, the calendar and the app version, and hands each result to an IHomeContract.IView
 * callback. Every method reads mDataManager.getLoginSuccess().getToken() when it is called, so a
 * login result must already be stored or the call throws before any request is made. Each raw
 * service Observable goes through requestData and is then subscribed with a typed AbsObserver
 * bound to the view. Hawk caches two lists in different ways: the assistant list is served from
 * cache instead of the network, while the assistant type list is shown from cache and then
 * replaced by the network result when it differs.
 */
package com.garvidor.ai.Zhilin.http.model;

import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.garvidor.ai.Zhilin.bean.AndroidInfoBean;
import com.garvidor.ai.Zhilin.http.controller.IHomeContract;
import com.garvidor.ai.Zhilin.mainbase.http.pojo.BaseBean;
import com.garvidor.ai.Zhilin.mainbase.http.pojo.EmptyBean;
import com.garvidor.ai.Zhilin.ui.bean.AssistantBean;
import com.garvidor.ai.Zhilin.ui.bean.AssistantTypeBean;
import com.garvidor.ai.Zhilin.ui.bean.CalendarItem;
import com.garvidor.ai.Zhilin.ui.bean.HistoryDialogueBean;
import com.garvidor.ai.Zhilin.ui.common.AbsObserver;
import com.garvidor.ai.Zhilin.ui.common.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeModel extends BaseModel {

    private static final String TAG = "HomeModel";
    public HomeModel() {
        super();
    }
    /**
     * Serves the assistant list from the Hawk cache when a view is present, no name filters it and
     * this is not a refresh, and goes to the network otherwise. An empty cached list counts as a
     * miss.
     */
    public void getAssistantList(IHomeContract.IView view,String name,String typeId,Boolean isRefresh){
        if (view != null && !isRefresh && TextUtils.isEmpty(name)) {
            // The cache key holds only typeId, so only unfiltered lists are read and written. For
            // example, typeId "3" reads and writes "KEY_ASSISTANT_LIST3".
            List<AssistantBean> assistantBeans = Hawk.get("KEY_ASSISTANT_LIST"+typeId, new ArrayList<>());
            if (assistantBeans != null && !assistantBeans.isEmpty()) {
                    view.getAssistantListSuccess(assistantBeans);
                return;
            }
        }
        // Reached on refresh, with a name, when the view is null, or when the cache is missing or
        // empty.
        requestData(mApiHomeServer.getAssistantList(mDataManager.getLoginSuccess().getToken(), name, typeId)).subscribe(new AbsObserver<List<AssistantBean>>(view) {
            @Override
            protected void onSuccess(List<AssistantBean> assistantBeans) {
                // A null list is neither shown nor cached, and with a null view the network result
                // is dropped without being written to the cache.
                if (view != null && assistantBeans!=null){
                    view.getAssistantListSuccess(assistantBeans);
                    if (TextUtils.isEmpty(name)) {
                        Hawk.put("KEY_ASSISTANT_LIST"+typeId,assistantBeans);
                    }
                }

            }
        });
    }

    /**
     * Fetches one page of dialogue history with the platform fixed to "android"; page and pageSize
     * go to the server unchanged, and the view gets the unwrapped getData() of the BaseBean as it
     * is.
     */
    public void getAssistantHistory(IHomeContract.IView view,int page,int pageSize){
        requestData(mApiHomeServer.getAssistantHistory(mDataManager.getLoginSuccess().getToken(),"android",page,pageSize)).subscribe(new AbsObserver<BaseBean<List<HistoryDialogueBean>>>(view) {
            @Override
            protected void onSuccess(BaseBean<List<HistoryDialogueBean>> assistantHistoryBaseBean) {
                Log.e("TAG", "getAssistantHistorySuccess: 接口回调" );
                if (view != null && assistantHistoryBaseBean!=null){
                    view.getAssistantHistorySuccess(assistantHistoryBaseBean.getData());
                }
            }
        });
    }

    /**
     * Does nothing at all when view is null. Otherwise a non-empty cache is shown at once and the
     * request still runs; the network list is shown and cached only if List.equals, which compares
     * element by element, finds it different from the cached one. For example, an empty cache and
     * a reply of two types shows and stores the two, while an empty cache and an empty reply shows
     * nothing.
     */
    public void getAssistantTypeList(IHomeContract.IView view){
        if (view != null) {
            List<AssistantTypeBean> localList = Hawk.get("KEY_ASSISTANT_TYPE_LIST", new ArrayList<>());
            if (localList != null && !localList.isEmpty()) {
                view.getAssistantTypeListSuccess(localList);
            }
            requestData(mApiHomeServer.getAssistantTypeList(mDataManager.getLoginSuccess().getToken())).subscribe(new AbsObserver<List<AssistantTypeBean>>(view) {
                @Override
                protected void onSuccess(List<AssistantTypeBean> assistantTypeBeans) {
                    if (localList.equals(assistantTypeBeans)){
                        return;
                    }
                    view.getAssistantTypeListSuccess(assistantTypeBeans);
                    Hawk.put("KEY_ASSISTANT_TYPE_LIST", assistantTypeBeans);
                }
            });
        }
    }
    /**
     * A null default assistant is skipped, and no cache is involved.
     */
    public void getAssistantDefault(IHomeContract.IView view){
        requestData(mApiHomeServer.getAssistantDefault(mDataManager.getLoginSuccess().getToken())).subscribe(new AbsObserver<AssistantBean>(view) {
            @Override
            protected void onSuccess(AssistantBean assistantBean) {
                if (assistantBean!=null){
                    view.getAssistantDefaultSuccess(assistantBean);
                }
            }
        });
    }

    /**
     * Besides the token, the employee number and login_free_secret come from
     * mDataManager.getUserInfo(), so user info must be present too; the returned map is passed to
     * the view as received.
     */
    public void getCalendar(IHomeContract.IView view) {
        requestData(mApiHomeServer.getCalendar(mDataManager.getLoginSuccess().getToken(), mDataManager.getUserInfo().getEmployeeNumber(),mDataManager.getUserInfo().getLogin_free_secret())).subscribe(new AbsObserver<Map<String, List<CalendarItem>>>(view) {
            @Override
            protected void onSuccess(Map<String, List<CalendarItem>> stringListMap) {
                view.getCalendarSuccess(stringListMap);
            }
        });
    }

    /**
     * Asks the server for a session for compose_id; the reply is not passed to the view, since the
     * overridden no-argument onSuccess is empty.
     */
    public void setPreviewHistory(String compose_id,IHomeContract.IView view) {
        requestData(mApiHomeServer.setPreviewHistory(compose_id, mDataManager.getLoginSuccess().getToken())).subscribe(new AbsObserver<EmptyBean>(view, true) {
            @Override
            protected void onSuccess() {

            }
        });
    }

    /**
     * The platform is sent as "ANDROID" here, unlike the lowercase value in getAssistantHistory; a
     * null reply is skipped.
     */
    public void getVersionInfo(IHomeContract.IView view) {
        requestData(mApiHomeServer.getAppVersionInfo(mDataManager.getLoginSuccess().getToken(), "ANDROID")).subscribe(new AbsObserver<AndroidInfoBean>(view) {

            @Override
            protected void onSuccess(AndroidInfoBean data) {
                if (data!=null){
                    view.getVersionInfoSuccess(data);
                }
            }
        });
    }

    /**
     * The response body is not read; on success the same session_id is handed back so the view
     * knows which entry went away.
     */
    public void deleteHistoryItem(String session_id, IHomeContract.IView iView) {
        requestData(mApiHomeServer.deleteItemDialogHistory(session_id, mDataManager.getLoginSuccess().getToken())).subscribe(new AbsObserver<BaseBean>(iView, true) {
            @Override
            protected void onSuccess() {
                Log.i(TAG, "---deleteHistoryItemSuccess===" + session_id);
                iView.deleteHistoryItemSuccess(session_id);
            }
        });
    }
    /**
     * Clears every session for the token; success carries no data to the view.
     */
    public void deleteHistoryAll(IHomeContract.IView iView) {
        requestData(mApiHomeServer.deleteAllDialogHistory(mDataManager.getLoginSuccess().getToken())).subscribe(new AbsObserver<BaseBean>(iView, true) {
            @Override
            protected void onSuccess() {
                Log.i(TAG, "---deleteHistoryAllSuccess===");
                iView.deleteHistoryAllSuccess();
            }
        });
    }
}
