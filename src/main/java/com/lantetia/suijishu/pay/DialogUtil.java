/*
 * Shows the purchase dialog and, once the user confirms, chains WeChat login into either an
 * immediate unlock or a WeChat payment. Unlocking sets both the in-memory MyApplication.good flag
 * and the MMKV key "good", so the privilege holds for the running process and is also kept in
 * persistent storage. After the payment callback runs, the current Bmob user is also updated with
 * a generated email.
 */
package com.lantetia.suijishu.pay;

import android.app.Activity;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.lantetia.suijishu.app.MyApplication;
import com.tencent.mmkv.MMKV;
import com.umeng.socialize.bean.SHARE_MEDIA;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class DialogUtil {


    /**
     * The type goes straight to PayDialog, where 1, 2 and 3 pick the description text. Nothing
     * else happens until the user taps the confirm button.
     */
    public static void show(Activity activity, int type) {
        PayDialog payDialog = new PayDialog(activity, type, new PayDialog.Confirm() {
            @Override
            public void confirm() {
                // Login reports success through the Integer callback and failure through the
                // Function0, which only shows a toast.
                LoginUtil.INSTANCE.login(activity, SHARE_MEDIA.WEIXIN, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        // A result of 1 unlocks without any payment; every other value leads to
                        // the payment flow.
                        if (integer == 1) {
                            MyApplication.good = true;
                            MMKV.defaultMMKV().encode("good", true);
                            ToastUtils.show("欢迎回来，尊敬的特权用户");
                        } else {
                            ToastUtils.show("登录成功,正在启用微信支付...");
                            // The amount removes every dot and then every zero from the price
                            // string, e.g. "6.00" becomes "600" and then "6".
                            OrderBean bean = new OrderBean("解锁无限制使用权限", MyApplication.price.replace(".", "").replace("0", ""));
                            // The unlock after payment happens only inside this callback; nothing
                            // in this branch sets the flags before it runs.
                            PayUtil.INSTANCE.prePay(activity, bean, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    MyApplication.good = true;
                                    MMKV.defaultMMKV().encode("good", true);


                                    // 上传当前用户的编号
                                    BmobUser user = BmobUser.getCurrentUser(BmobUser.class);
                                    String code = "abc"+ System.currentTimeMillis();
                                    user.setEmail(code+"@126.com");
                                    // The update result is not inspected, so a failed sync does
                                    // not undo the local unlock.
                                    user.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {

                                        }
                                    });
                                    return null;
                                }
                            });
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ToastUtils.show("登录失败");
                        return null;
                    }
                });

            }
        });
        payDialog.show();

    }


}
