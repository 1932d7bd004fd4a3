/*
 * Keeps a static stack of the activities callers add, reached through a lazily created singleton,
 * with helpers to read the top, finish it, or finish all of them. Entries stay until
 * finishActivity or AppExit removes them.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActivityManagerUtils {

    private static Stack<Activity> activityStack = new Stack<>();
    private static ActivityManagerUtils instance;

    public static ActivityManagerUtils getAppManager() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    //添加Activity到栈
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    //当前Activity（栈顶）
    public Activity currentActivity() {
        // Returns null on an empty stack instead of letting lastElement throw.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    //结束栈顶的Activity
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            // The isFinishing check avoids a second finish on an activity already closing; the
            // entry is popped either way.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    //结束所有Activity，不杀进程
    public void AppExit(Context context) {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
