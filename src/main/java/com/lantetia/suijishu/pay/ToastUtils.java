/*
 * Shows a short toast through the application instance, which MyApplication.onCreate must already
 * have set.
 */
package com.lantetia.suijishu.pay;

import android.widget.Toast;

import com.lantetia.suijishu.app.MyApplication;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
