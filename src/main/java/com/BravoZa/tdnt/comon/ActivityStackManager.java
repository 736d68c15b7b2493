/*
 * Keeps the live activities in push order so that a caller can finish all but one class of them at
 * once; the instance is created on the first getInstance call.
 */
package com.BravoZa.tdnt.comon;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理: 打开的 Activity 入栈, 销毁时出栈
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭除 cls 以外的所有 Activity
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        // Iterates over a copy because the loop removes from the stack. The match is on the exact
        // class, so subclasses of cls are finished too, and each finished activity's later
        // popActivity finds nothing left to remove.
        for (Activity activity : new java.util.ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }
}
