/*
 * Application subclass that stores itself in a static field during onCreate, so other code can
 * reach it through getInstance. Login state and the mobile number are read fresh from the UserInfo
 * database on each call, opening and closing a helper every time. Activities registered with
 * addActivity are finished together by exit. The located city and province come from the "Address"
 * shared preferences, and are "" when nothing was saved.
 */
package com.vellatra;

import android.app.Activity;
import android.app.Application;

import com.vellatra.db.UserInfo;
import com.vellatra.model.User;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {
    private static MyApp instance;
    // addActivity 收集的页面, exit() 时关闭
    private List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * 是否已登录 (数据库里有保存的用户)
     */
    public boolean isLogin() {
        UserInfo userInfo = new UserInfo(this);
        boolean login = userInfo.hasData();
        userInfo.close();
        return login;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops the references, so finished activities are not kept alive by this list.
        activities.clear();
    }

    /**
     * 定位的城市 (MainActivity 保存)
     */
    public String address() {
        return getSharedPreferences("Address", MODE_PRIVATE).getString("NowAddress", "");
    }

    /**
     * 定位的省份 (MainActivity 保存)
     */
    public String address2() {
        return getSharedPreferences("Address", MODE_PRIVATE).getString("AddressArea", "");
    }

    /**
     * 已登录用户的手机号, 未登录为 ""
     */
    public String mobile() {
        UserInfo userInfo = new UserInfo(this);
        User user = userInfo.getUser();
        userInfo.close();
        if (user == null || user.getMobile() == null) {
            return "";
        }
        return user.getMobile();
    }
}
