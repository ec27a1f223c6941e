/*
 * Keeps a list of live activities, ordered by their last creation or resume, fed by the
 * Application's lifecycle callbacks once init has registered this singleton. The newest entry is
 * the top activity, which PermissionCallback reads when it needs a screen. finishAllActivities
 * walks a copy of the list, so the callbacks' removals cannot disturb its loop.
 */
package com.garvidor.ai.Zhilin.mainbase.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tracks the application's open activities, the newest last. */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again detaches from the previous Application and empties the list, so callbacks
     * never reach this object twice and activities of the old Application are not kept.
     */
    public void init(Application application) {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mActivities.clear();
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /** The newest activity that is still open, or null. */
    public Activity getTopActivity() {
        // The last entry is the activity most recently created or resumed that has not yet been
        // destroyed.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every open activity except those of the given classes. */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        List<Class<? extends Activity>> kept = Arrays.asList(keep);
        // The loop runs over a copy so that lifecycle callbacks removing entries cannot disturb
        // it; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Classes are matched exactly, so an activity whose class is a subclass of a kept
            // class is still finished.
            if (!kept.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Removing and then adding moves an already tracked activity to the end, so each activity
        // appears once, newest last.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // On resume the activity moves to the end again, so returning to an older screen makes it
        // the top activity.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
