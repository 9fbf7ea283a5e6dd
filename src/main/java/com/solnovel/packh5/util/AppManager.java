/*
 * Keeps a process-wide register of activities so that exit() can finish all of them at once. Only
 * exit() removes activities: it finishes them oldest first and then empties the stack.
 */
package com.solnovel.packh5.util;

import android.app.Activity;

import java.util.Stack;

public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 退出应用，结束所有Activity
     */
    public void exit() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
