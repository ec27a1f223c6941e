/*
 * Singleton event hub that keeps observers keyed by the hashCode of an owner object. It forwards
 * each state change to every registered observer except the one whose key equals the sender's
 * hash. Because it is also an observer, its update call simply rebroadcasts. Callers should pass
 * the same owner object to add and remove.
 */
package com.garvidor.ai.Zhilin.mainbase.manager.observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 状态更改管理器，一般用状态更改
 */
public class StateManager implements StateChangeSubject, StateChangeObserver {

    private static volatile StateManager mInstance = null;

    private StateManager() {
    }

    public static StateManager getInstance() {
        if (mInstance == null) {
            synchronized (StateManager.class) {
                if (mInstance == null) {
                    mInstance = new StateManager();
                }
            }
        }
        return mInstance;
    }
    //key 是观察者
    private Map<Integer, StateChangeObserver> observers = new ConcurrentHashMap<Integer, StateChangeObserver>();

    @Override
    public void addStateChangeObserver(Object obj, StateChangeObserver observer) {
        // A second add with an owner of the same hash is ignored, so the first observer registered
        // under that key stays.
        if (!observers.keySet().contains(obj.hashCode())) {
            observers.put(obj.hashCode(), observer);
        }
    }

    @Override
    public void removeStateChangeObserver(Object obj) {
        if (observers != null && observers.keySet().contains(obj.hashCode())) {
            observers.remove(obj.hashCode());
        }
    }

    @Override
    public void notifyStateChangeObserver(Object obj, Object state) {
        if (observers != null && observers.size() > 0) {
            for (Integer key : observers.keySet()) {
                StateChangeObserver observer = observers.get(key);
                // Skips the sender's own entry; for example, a sender with hash 42 does not notify
                // the observer stored under key 42.
                if (obj.hashCode() != key && observer != null) {
                    observer.updateStateChangeStatus(obj, state);
                }
            }
        }
    }


    /**
     * 更新状态
     *
     * @param obj   Object
     * @param state Object
     */
    @Override
    public void updateStateChangeStatus(Object obj, Object state) {
        notifyStateChangeObserver(obj, state);
    }

}
