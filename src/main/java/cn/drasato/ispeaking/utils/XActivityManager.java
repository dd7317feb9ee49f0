/*
 * Keeps a process-wide list of activities in the order they were added and finishes them one at a
 * time, by class name, all at once, or down to the topmost answer-detail screen. Every removal
 * calls finish, which skips activities that are already finishing or destroyed. Lookups compare
 * fully qualified class names.
 */
package cn.drasato.ispeaking.utils;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理。BaseActivity 在 onCreate 中加入，在 onDestroy 中移除。
 * removeActivity 会同时 finish 该 Activity；对已经 finish 或已销毁的 Activity 再调用不会出错。
 */
public class XActivityManager {

    private static final String ANSWER_DETAIL_ACTIVITY =
            "cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity";

    private static XActivityManager instance;
    /**
     * Order of addition, so the most recently added activity is last.
     */
    private final List<Activity> activityStack = new ArrayList<Activity>();

    private XActivityManager() {
    }

    public static synchronized XActivityManager getInstance() {
        if (instance == null) {
            instance = new XActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding an activity that is already listed does nothing, so each activity appears at most
        // once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 从栈中移除并 finish
     */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        finish(activity);
    }

    /**
     * 移除并 finish 栈中所有该类名的 Activity
     */
    public void removeActivity(String className) {
        // Iterates over a copy because removeActivity changes the list during the loop.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().getName().equals(className)) {
                removeActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        // The list is emptied before finishing, so each activity's later removal finds nothing
        // left to remove.
        activityStack.clear();
        for (Activity activity : all) {
            finish(activity);
        }
    }

    /**
     * 栈中该类名的 Activity 个数
     */
    public int getActivitySize(String className) {
        int size = 0;
        for (Activity activity : activityStack) {
            if (activity.getClass().getName().equals(className)) {
                size++;
            }
        }
        return size;
    }

    /**
     * 回到栈中最上面的答题详情页：finish 它上面的所有 Activity。栈中没有答题详情页时不做任何事。
     */
    public void startToAnswerDetailActivity() {
        int index = -1;
        // Searching from the end finds the topmost one. Example: [Main, Detail, A, Detail, B, C]
        // gives index 3, and B and C are finished.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().getName().equals(ANSWER_DETAIL_ACTIVITY)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // The sublist is copied because removing from the list would invalidate a live view of it.
        for (Activity activity : new ArrayList<Activity>(activityStack.subList(index + 1, activityStack.size()))) {
            removeActivity(activity);
        }
    }

    private static void finish(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        activity.finish();
    }
}
