/*
 * Keeps two static lists of activities and fragments that callers add to and remove from as
 * screens start and close. The activity list is used to finish every tracked activity and to judge
 * whether a given activity is on top. The top check first compares against the most recently added
 * activity and only then asks ActivityManager for the top activity of the running task. The
 * background check does not use the lists; it scans running app processes for this package.
 */
package com.dalvovio.common.Utlis;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class UIManagerUtils {

    /**
     * Activities in the order they were added; isTopActivity treats the last element as the
     * foreground one, so at least one activity must have been added before it is called.
     */
    private static List<Activity> mAcList = new ArrayList<>();
    private static List<Fragment> mFrList = new ArrayList<>();

    /**
     * 添加正在运行的activity到ui管理器
     *
     * @param activity 已经开启的activity实例
     */
    public static void addStartedActivity(Activity activity) {
        mAcList.add(activity);
    }

    /**
     * 从ui管理器移除未运行的activity
     *
     * @param activity 已经被关闭的activity实例
     */
    public static void removeActivity(Activity activity) {
        // List.remove drops only the first equal entry, so an activity added twice stays listed
        // once after one removal.
        mAcList.remove(activity);
    }

    /**
     * 添加正在运行的fragment到ui管理器
     *
     * @param fragment 已经开启的fragment实例
     */
    public static void addStartedFragment(Fragment fragment) {
        mFrList.add(fragment);
    }

    /**
     * 从ui管理器移除未运行的fragment
     *
     * @param fragment 已经被关闭的fragment实例
     */
    public static void removeFragment(Fragment fragment) {
        mFrList.remove(fragment);
    }

    /**
     * 判断是否是栈顶activity
     *
     * @param activity activity对象
     * @return boolean
     */
    public static boolean isTopActivity(Activity activity) {
        //判断是否为前台Activity
        if (mAcList.get(mAcList.size() - 1).equals(activity)) {
            return true;
        }
        //判断是否为栈顶Activity
        return isActivityTop(activity.getClass(), activity);
    }

    /**
     * 判断该Activity是否为栈定活动
     *
     * @param cls     活动类名
     * @param context 该活动
     * @return 判断结果
     */
    private static boolean isActivityTop(Class cls, Context context) {
        // Matches by class name only, so any instance of the same Activity class at the top of the
        // task counts as top; getRunningTasks(1) returns at most one task, and get(0) needs it to
        // be present.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        return runningTaskInfo.topActivity.getClassName().equals(cls.getName());
    }

    /**
     * 清除所有ui
     */
    public static void finishAllActivity() {
        // Finishes in the order of addition and skips null or already finishing entries, so a
        // second call does no repeated finish; an exception thrown mid-loop stops the rest and is
        // only printed.
        try {
            for (Activity activity : mAcList) {
                if (null != activity && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否在后台运行
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 以最后一个匹配本应用包名的进程为准，没有匹配时视为后台
        boolean background = true;
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only FOREGROUND and VISIBLE count as in front, since the first clause is also
                // covered by the second; for example IMPORTANCE_VISIBLE gives false, while
                // IMPORTANCE_SERVICE gives true.
                background = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
            }
        }
        return background;
    }
}
