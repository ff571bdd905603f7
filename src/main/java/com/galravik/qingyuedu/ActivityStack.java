/*
 * Keeps two separate registries of open activities, each keyed by a name the caller chooses, so
 * any code can close one screen by name or close a whole group at once. Registering under a name
 * already in use finishes the earlier activity first, which keeps at most one activity per name.
 * The finish methods call finish on the stored activities but leave their entries in the maps.
 */
package com.galravik.qingyuedu;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityStack {
    public static Map<String, Activity> activities = new HashMap<String, Activity>();
    public static Map<String, Activity> secondaryActivities = new HashMap<String, Activity>();

    /**
     * Replacement runs as finish, remove, then put. registerSecondary repeats the same steps on
     * the second map.
     */
    public static void register(Activity activity, String activityName) {
        if (activities.containsKey(activityName)) {
            Activity previous = activities.get(activityName);
            if (previous != null) {
                previous.finish();
            }
            activities.remove(activityName);
        }
        activities.put(activityName, activity);
    }

    public static void registerSecondary(Activity activity, String activityName) {
        if (secondaryActivities.containsKey(activityName)) {
            Activity previous = secondaryActivities.get(activityName);
            if (previous != null) {
                previous.finish();
            }
            secondaryActivities.remove(activityName);
        }
        secondaryActivities.put(activityName, activity);
    }

    public static void finishActivity(String activityName) {
        Activity activity = activities.get(activityName);
        if (activity != null) {
            activity.finish();
        }
    }

    public static void finishAll() {
        Set<String> set = activities.keySet();
        for (String key : set) {
            Activity cActivity = activities.get(key);
            if (cActivity != null) {
                cActivity.finish();
            }
        }
    }

    public static void finishAllSecondary() {
        Set<String> set = secondaryActivities.keySet();
        for (String key : set) {
            Activity cActivity = secondaryActivities.get(key);
            if (cActivity != null) {
                cActivity.finish();
            }
        }
    }
}
