package com.garvidor.ai.Zhilin.mainbase.manager.observer;

/**
 * 状态监听
 */
public interface StateChangeObserver {
    /**
     * 更新状态
     * @param obj Object
     * @param state Object
     */
    void updateStateChangeStatus(Object obj, Object state);
}
