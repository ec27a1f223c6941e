/*
 * Defines the home screen contract. The Presenter takes requests for assistant lists, assistant
 * types, the default assistant, paged history, a history preview, history deletion, calendar
 * message counts and version info. The IView receives results through success callbacks.
 */
package com.garvidor.ai.Zhilin.http.controller;

import com.garvidor.ai.Zhilin.app.IAbsView;
import com.garvidor.ai.Zhilin.bean.AndroidInfoBean;
import com.garvidor.ai.Zhilin.mainbase.app.IAppPresenter;
import com.garvidor.ai.Zhilin.ui.bean.AssistantBean;
import com.garvidor.ai.Zhilin.ui.bean.AssistantTypeBean;
import com.garvidor.ai.Zhilin.ui.bean.CalendarItem;
import com.garvidor.ai.Zhilin.ui.bean.HistoryDialogueBean;

import java.util.List;
import java.util.Map;

//首页Home的
public interface IHomeContract {
    interface Presenter extends IAppPresenter<IView> {
        //智能体列表
        void getAssistantList(String assistantTypeId, String search, Boolean isFlush);
        //智能体历史
        void getAssistantHistory(int pageNum, int pageSize);
        //点击历史item获取详细数据
        void setPreviewHistory(String historyId);
        //智能体分类
        void getAssistantTypeList();
        //默认智能体
        void getAssistantDefault();
        //对话已发送消息数量
        void getCalendar();
        //获取下载apk链接和版本号
        void getVersionInfo();
        //删除某一条历史记录
        void deleteHistoryItem(String historyId);
        //删除全部历史记录
        void deleteHistoryAll();
    }
    /**
     * Every callback here has an empty default body, so a view overrides only the results it needs
     * and silently ignores the rest.
     */
    interface IView extends IAbsView {
        default void getAssistantListSuccess(List<AssistantBean> data){};
        default void getAssistantHistorySuccess(List<HistoryDialogueBean> data){};
        default void getAssistantTypeListSuccess(List<AssistantTypeBean> data){};
        default void getAssistantDefaultSuccess(AssistantBean data){};
        /**
         * Calendar items arrive grouped in lists under string keys.
         */
        default void getCalendarSuccess(Map<String, List<CalendarItem>> data){};
        default void getVersionInfoSuccess(AndroidInfoBean data){};
        /**
         * Gets back a history id rather than a data bean.
         */
        default void deleteHistoryItemSuccess(String historyId){};
        /**
         * Takes no argument, since clearing all history has no single item to report.
         */
        default void deleteHistoryAllSuccess(){};
    }

}
