/*
 * Keeps one process-wide stack of activities behind a lazily created singleton. Callers push and
 * remove activities themselves. finishOthers finishes every tracked activity except one instance
 * of a given class, and afterwards the stack holds only that instance.
 */
package com.elvilio.luckysanya.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity承载栈
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final Stack<Activity> activities;

    ActivityStack() {
        activities = new Stack<Activity>();
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(final Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    /**
     * Loops over an array copy, so changes to the stack during the loop don't affect it. Only an
     * exact class match is kept; a subclass is finished. If several instances match, the latest
     * one is kept. For example, with [A, B1, C, B2] and class B, A and C are finished, B1 is
     * finished when B2 is reached, and the stack ends as [B2].
     */
    public void finishOthers(Class<? extends Activity> activityClass) {
        Activity[] elements = new Activity[activities.size()];
        activities.copyInto(elements);
        Activity topActivity = null;
        for (Activity elem : elements) {
            if (elem.getClass() != activityClass) {
                elem.finish();
            } else {
                if (topActivity != null && topActivity != elem) {
                    topActivity.finish();
                }
                topActivity = elem;
            }
        }
        activities.clear();
        if (topActivity != null) {
            activities.add(topActivity);
        }
    }

    public int size() {
        return this.activities.size();
    }

    public void remove(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }
}
