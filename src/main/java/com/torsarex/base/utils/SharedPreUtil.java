/*
 * Keeps app settings and the logged-in user in Android SharedPreferences, reached through one
 * lazily created shared instance. The user is turned into JSON with Gson, stored in the
 * current_user file and cached in a field. getUser reads storage once, and later calls return the
 * cached object until setUser replaces it. Most other methods are independent get/set pairs: they
 * open a preferences file, write one key and commit synchronously, or read that key back with a
 * default. Depending on the method, the context comes from the application singleton, from AppData
 * or from the caller.
 */
package com.torsarex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.base.AiXinApplication;
import com.torsarex.base.AppData;
import com.torsarex.base.bean.MemberChooseBean;
import com.torsarex.base.bean.UserBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreUtil {

    /**
     * Cached copy of the stored user. It stays null until getUser loads it or setUser assigns it,
     * and becomes null again after setUser(null).
     */
    private UserBean user;

    public static SharedPreUtil instance = null;

    public SharedPreUtil() {
    }

    /**
     * Creates the shared instance on first call. The constructor is public, so other instances
     * with their own separate user cache can still be made.
     */
    public static SharedPreUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreUtil();
        }
        return instance;
    }

    /**
     * Returns the cached user and reads storage only while the cache is null. After setUser(null)
     * the next call reloads, and because the key was removed it gets a fresh empty UserBean rather
     * than null.
     */
    public UserBean getUser() {
        if (user == null) {
            user = loadUser();
        }
        return user;
    }

    /**
     * Updates the cache and persists the same object. Passing null clears the cached user and
     * deletes the stored JSON.
     */
    public void setUser(UserBean user) {
        this.user = user;
        saveUser(user);
    }

    private UserBean loadUser() {
        Context context = AiXinApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(KEY_CURRENT_USER, Context.MODE_PRIVATE);
        // Starting from an empty bean means a missing or empty JSON string yields a blank user
        // instead of null.
        UserBean user = new UserBean();
        String userJson = preferences.getString(KEY_USER, null);
        if (!TextUtils.isEmpty(userJson)) {
            user = new Gson().fromJson(userJson, UserBean.class);
        }
        return user;
    }

    // 存储当前登录的用户信息
    private void saveUser(UserBean user) {
        Context context = AiXinApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(KEY_CURRENT_USER, Context.MODE_PRIVATE);

        Editor editor = preferences.edit();

        // A null user removes the key instead of writing JSON, which is what makes loadUser fall
        // back to an empty bean.
        if (user != null) {
            editor.putString(KEY_USER, new Gson().toJson(user)).commit();
        } else {
            editor.remove(KEY_USER).commit();
        }
    }


    //是否是新安装
    public boolean isGuide() {
        boolean isValid = false;
        SharedPreferences preferences = AppData.getContext().getSharedPreferences(
                KEY_CURRENT_USER, Context.MODE_PRIVATE);

        // The default is true, so only a call made while the key is absent returns true.
        isValid = preferences.getBoolean(GUDIE, true);

        // Every call writes false, so checking the flag also consumes it: the first call returns
        // true and a second call returns false.
        preferences.edit().putBoolean(GUDIE, false).commit();
        return isValid;
    }


    public ArrayList<MemberChooseBean> getMemberChooserBeans() {
        SharedPreferences preferences = AppData.getContext().getSharedPreferences(
                KEY_CURRENT_USER, Context.MODE_PRIVATE);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // MemberChooseBean objects instead of maps.
        Type type = new TypeToken<List<MemberChooseBean>>() {
        }.getType();
        // An empty list is returned when nothing has been saved, so a missing key never gives the
        // caller null.
        ArrayList<MemberChooseBean> memberchooserBeans = new ArrayList<>();
        String json = preferences.getString(MEMBERCHOOSER, null);
        if (!TextUtils.isEmpty(json)) {
            memberchooserBeans = new Gson().fromJson(json, type);
        }
        return memberchooserBeans;
    }

    //保存最近通讯录
    public void setMemberchooserBeans(ArrayList<MemberChooseBean> mchooseBeans) {
        SharedPreferences preferences = AppData.getContext().getSharedPreferences(
                KEY_CURRENT_USER, Context.MODE_PRIVATE);
        // The whole list is written as one JSON array and replaces any earlier list under the same
        // key.
        String json = new Gson().toJson(mchooseBeans);
        preferences.edit().putString(MEMBERCHOOSER, json).commit();
    }

    /**
     * Loads the user through getUser when it is not cached. The null branch is reached only if
     * getUser itself returns null; otherwise the cached user's token is returned.
     */
    public String getUserToken() {
        if (user == null) {
            user = getUser();
        }
        if (user != null) {
            return user.getToken();
        }
        return null;
    }

    /**
     * Uses the same lookup as getUserToken; 0 is returned only when no user object is available.
     */
    public int getUserId() {
        if (user == null) {
            user = getUser();
        }
        if (user != null) {
            return user.getUid();
        }
        return 0;
    }

    /**
     * Stored in its own receive file under the key receive, apart from the current_user file.
     */
    public void saveIsReceive(int data, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "receive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("receive", data);
        editor.commit();
    }

    public int getIsReceive(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "receive", Context.MODE_PRIVATE);
        // -1 means saveIsReceive has never stored a value, unless -1 itself was saved.
        return preferences.getInt("receive", -1);
    }

    /**
     * Name of the preferences file shared by the user JSON, the guide flag, the recent contact
     * list, the password and the manager flag.
     */
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String KEY_USER = "user";//user Bean
    private static final String KEY_USERPWD = "password";//密码
    private static final String KEY_MANIGER = "MANIGER"; //是否是管理员
    /**
     * Name of a separate preferences file in which each tag string is itself a key.
     */
    private static final String KEY_JPUSH = "jpush"; //JPush tag 存储
    private static final String ISRECIVEMSG = "ISRECIVE"; //存储消息状态
    private static final String ISRECIVETEAMMSG = "ISRECIVETEAMMSG"; //存储班级消息状态
    private static final String ISRECIVESCHOOLMSG = "ISRECIVESCHOOLMSG"; //存储校园消息状态
    private static final String MEMBERCHOOSER = "memberchooser"; //存储最近通讯录数组
    private static final String GUDIE = "guide"; //存储引导页状态
    private static final String AXGID = "AXGID"; //存储Axgid


    /**
     * Written to the current_user file. getPwd returns an empty string until this has been called.
     */
    public void setPwd(Context context, String str) {
        SharedPreferences preferences = context
                .getSharedPreferences(KEY_CURRENT_USER,
                        Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(KEY_USERPWD, str);
        editor.commit();
    }

    /**
     * 获取登入密码
     */
    public String getPwd(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(KEY_CURRENT_USER,
                        Context.MODE_PRIVATE);
        return preferences.getString(KEY_USERPWD, "");
    }

    //保存是否是隶属于管理员的
    public void setManiger(Context context, boolean flag) {
        SharedPreferences preferences = context
                .getSharedPreferences(KEY_CURRENT_USER,
                        Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_MANIGER, flag);
        editor.commit();
    }

    //获取是否是隶属于管理员的
    public boolean getManiger(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(KEY_CURRENT_USER,
                        Context.MODE_PRIVATE);
        // Returns false when the flag has never been stored.
        return preferences.getBoolean(KEY_MANIGER, false);
    }

    //存储 是否接收消息
    public void setIsReciveMSG(Context context, boolean flag) {
        // Each message-type flag lives in its own preferences file named after its key. The
        // getters default to false, so receiving reads as off until a setter stores true.
        SharedPreferences preferences = context
                .getSharedPreferences(ISRECIVEMSG,
                        Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(ISRECIVEMSG, flag);
        editor.commit();
    }

    //获取是否是接收消息
    public boolean getIsReciveMSG(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(ISRECIVEMSG,
                        Context.MODE_PRIVATE);
        return preferences.getBoolean(ISRECIVEMSG, false);
    }

    //存储 是否接收班级消息
    public void setIsReciveTeamMSG(Context context, boolean flag) {
        SharedPreferences preferences = context
                .getSharedPreferences(ISRECIVETEAMMSG,
                        Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(ISRECIVETEAMMSG, flag);
        editor.commit();
    }

    //获取是否是接收班级消息
    public boolean getIsReciveTeamMSG(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(ISRECIVETEAMMSG,
                        Context.MODE_PRIVATE);
        return preferences.getBoolean(ISRECIVETEAMMSG, false);
    }

    //存储 是否接收校园消息
    public void setIsReciveSchoolMSG(Context context, boolean flag) {
        SharedPreferences preferences = context
                .getSharedPreferences(ISRECIVESCHOOLMSG,
                        Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(ISRECIVESCHOOLMSG, flag);
        editor.commit();
    }

    //获取是否是接收校园消息
    public boolean getIsReciveSchoolMSG(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(ISRECIVESCHOOLMSG,
                        Context.MODE_PRIVATE);
        return preferences.getBoolean(ISRECIVESCHOOLMSG, false);
    }

    //存储 Axgid
    public void setAxgid(Context context, String str) {
        // Uses the same preferences file as the school-message flag but the separate AXGID key, so
        // the two values do not overwrite each other.
        SharedPreferences preferences = context
                .getSharedPreferences(ISRECIVESCHOOLMSG,
                        Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(AXGID, str);
        editor.commit();
    }

    //获取Axgid
    public String getAxgid(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(ISRECIVESCHOOLMSG,
                        Context.MODE_PRIVATE);
        // Returns an empty string when no id has been stored.
        return preferences.getString(AXGID, "");
    }

    //JPush 是否重复
    public boolean isContainsTag(String str) {
        // A tag counts as present only after setTag has stored true for it; unknown tags read as
        // false.
        SharedPreferences preferences = AppData.getContext().getSharedPreferences(
                KEY_JPUSH, Context.MODE_PRIVATE);
        return preferences.getBoolean(str, false);
    }

    //JPUSH 存储tag ID
    public void setTag(String str) {
        SharedPreferences preferences = AppData.getContext().getSharedPreferences(
                KEY_JPUSH, Context.MODE_PRIVATE);
        // Marks the tag as true. Nothing here removes a tag or sets it back to false.
        preferences.edit().putBoolean(str, true).commit();
    }
}
