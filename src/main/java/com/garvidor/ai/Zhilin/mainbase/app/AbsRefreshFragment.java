/*
 * Base fragment that configures an optional SmartRefreshLayout for pull-to-refresh and load-more,
 * and ends its animations when a request ends or fails. Subclasses call setRefreshLayout,
 * isNeedRefresh and isNeedLoadMore before initView. initView registers the fragment as a state
 * observer, caches the OpenActivityManager and applies those settings through initRefresh. The
 * observer registration is undone in onDestroy.
 */
package com.garvidor.ai.Zhilin.mainbase.app;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garvidor.ai.Zhilin.app.AbsActivity;
import com.garvidor.ai.Zhilin.mainbase.manager.observer.StateChangeObserver;
import com.garvidor.ai.Zhilin.mainbase.manager.observer.StateManager;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;

public abstract class AbsRefreshFragment<S extends AbsActivity> extends TitleBarFragment<AbsActivity> implements OnRefreshListener, OnLoadMoreListener, StateChangeObserver {
    public SmartRefreshLayout mRefreshLayout;
    public OpenActivityManager mOpenActivityManager;
    /**
     * Both modes start disabled, so the layout stays static unless a subclass turns them on.
     */
    private boolean mIsNeedRefresh = false;
    private boolean mIsNeedLoadMore = false;

    @Override
    protected void initView() {
        StateManager.getInstance().addStateChangeObserver(this, this);
        mOpenActivityManager = OpenActivityManager.getInstance();
        initRefresh();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
    }

    /**
     * Reads the flags only when called, so changing them later has no effect until initRefresh
     * runs again; a null layout leaves everything untouched.
     */
    public void initRefresh(){
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(mIsNeedRefresh);
            mRefreshLayout.setEnableLoadMore(mIsNeedLoadMore);
            if (mIsNeedRefresh) {//是否启用刷新，启用才设置监听
                mRefreshLayout.setOnRefreshListener(this);
            }
            if (mIsNeedLoadMore) {//是否启用加载更多，启用才设置监听
                mRefreshLayout.setOnLoadMoreListener(this);
            }
            mRefreshLayout.setEnableHeaderTranslationContent(false);//设置下拉刷新时，RecyclerView是否跟随滑动
        }
    }

    /**
     * Empty hooks for subclasses, reached only when the matching mode was enabled and its listener
     * set.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        // Stops only the animations for enabled modes, so a failed request does not leave the
        // refresh or load-more indicator running.
        if (mRefreshLayout != null) {
            if (mIsNeedRefresh) {
                mRefreshLayout.finishRefresh();
            }
            if (mIsNeedLoadMore) {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
        if (mRefreshLayout != null) {
            if (mIsNeedRefresh) {
                mRefreshLayout.finishRefresh();
            }
            if (mIsNeedLoadMore) {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.mRefreshLayout = refreshLayout;
    }

    public void isNeedRefresh(boolean mIsNeedRefresh) {
        this.mIsNeedRefresh = mIsNeedRefresh;
    }
    public void isNeedLoadMore(boolean mIsNeedLoadMore) {
        this.mIsNeedLoadMore = mIsNeedLoadMore;
    }

    /**
     * Depends on initView having set mOpenActivityManager; before that the field is null.
     */
    public void openApp(ModuleBean bean){
        mOpenActivityManager.openApp(bean);
    }

    @Override
    public void updateStateChangeStatus(Object src, Object arg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StateManager.getInstance().removeStateChangeObserver(this);
    }
}
