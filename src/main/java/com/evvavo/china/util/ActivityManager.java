/*
 * Keeps one process-wide list of open activities, which the screens add and remove themselves; the
 * last one added counts as the front screen. AppExit finishes each listed activity and then
 * empties the list.
 */
package com.evvavo.china.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/** The open screens, so that leaving the app closes them all. */
public class ActivityManager {
    private static ActivityManager instance;
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        if (instance == null)
            instance = new ActivityManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The screen in front, or null. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void AppExit(Context context) {
        // Loops over a copy, so removals triggered while finishing cannot disturb the iteration.
        for (Activity a : new ArrayList<>(activities))
            a.finish();
        activities.clear();
    }
}
