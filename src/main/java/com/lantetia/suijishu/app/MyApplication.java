/*
 * Sets up app-wide state at process start: keeps the instance for ToastUtils, initializes MMKV,
 * restores the saved unlock flag, then calls HttpUtil.getPrice.
 */
package com.lantetia.suijishu.app;

import android.app.Application;

import com.lantetia.suijishu.pay.HttpUtil;
import com.tencent.mmkv.MMKV;

public class MyApplication extends Application {

    /**
     * 解锁价格（元），配置页面返回之前使用默认值
     */
    public static String price = "6.00";
    public static boolean good = false;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // MMKV must be initialized before the defaultMMKV read on the next line.
        MMKV.initialize(this);
        good = MMKV.defaultMMKV().decodeBool("good");
        HttpUtil.getPrice();
    }
}
