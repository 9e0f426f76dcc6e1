/*
 * Keeps process-wide app state: onCreate reads the stored login token through
 * SharedPreferencesUtil, with an empty-string default, and the instance keeps a list of activities
 * so removeALLActivity can finish every registered one at once.
 */
package com.lanrenia.drugstore.common;

import android.app.Activity;
import android.app.Application;

import com.lanrenia.drugstore.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * 登录TOKEN，启动时从本地恢复
     */
    public static String Authori = "";

    private final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Authori = (String) SharedPreferencesUtil.get(this, DataBean.Authori, "");
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有Activity，退出程序
     */
    public void removeALLActivity() {
        // Loops over a copy, so a removeActivity call made while finishing cannot change the list
        // being iterated; the list is then cleared whatever the activities did.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
