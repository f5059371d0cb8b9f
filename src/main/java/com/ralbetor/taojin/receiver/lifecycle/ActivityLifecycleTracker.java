/*
 * Receives lifecycle callbacks and keeps a list of live activities in creation order, plus a
 * pointer to the resumed one. It mirrors each creation and destruction into ApplicationEntrance.
 * Only the created, resumed, paused and destroyed events matter; the other callbacks do nothing.
 */
package com.ralbetor.taojin.receiver.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralbetor.taojin.ApplicationEntrance;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's open activities: the one in the foreground (current, null while none is
 * resumed) and the newest one not yet destroyed (top). Each new activity is also handed to
 * ApplicationEntrance.addActivity, so that finishOtherActivities/finishAllActivities reach it.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Kept in creation order, not back-stack order: bringing an older activity to the front does
     * not reorder it.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity getTopActivity() {
        // Null when no activity is alive.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        ApplicationEntrance.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the activity that set currentActivity can clear it, so a late pause of another
        // screen leaves the foreground one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes by reference; an activity that is not in the list is ignored.
        activities.remove(activity);
        ApplicationEntrance.getInstance().removeActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
