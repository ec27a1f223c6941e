package com.garvidor.ai.Zhilin.mainbase.manager.observer;

/**
 * 可以观察者模式的被观察者
 */
public interface StateChangeSubject {
    /**
     * 添加观察者
     * @param obj Object
     * @param observer StateChangeObserver
     */
    void addStateChangeObserver(Object obj, StateChangeObserver observer);
    /**
     * 移除观察者
     * @param obj Object
     */
    void removeStateChangeObserver(Object obj);
    /**
     * 通知所有观察者
     * @param obj Object
     * @param state Object
     */
    void notifyStateChangeObserver(Object obj, Object state);

}
