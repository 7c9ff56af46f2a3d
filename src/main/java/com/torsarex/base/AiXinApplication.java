/*
 * Extends the CCPApplication base class and, when the app starts, initializes AppData, the Baidu
 * map SDK and JPush in that order. getInstance returns the shared instance field, creating an
 * object with the plain constructor when that field is null.
 */
package com.torsarex.base;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.torsarex.base.bean.UserBean;
import com.almefen.demo.CCPApplication;

public class AiXinApplication extends CCPApplication {



    static UserBean userBean;



    public static AiXinApplication getInstance() {
        if(null==instance)
        {
            instance=new AiXinApplication();
        }
        return (AiXinApplication) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the static AppData getters have a context before the SDK setup that
        // follows.
        AppData.init(getApplicationContext());
        SDKInitializer.initialize(this);//百度地图初始化
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

    }


}
