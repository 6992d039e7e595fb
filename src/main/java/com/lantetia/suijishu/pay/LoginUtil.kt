/*
 * Signs a user in through a social platform using the Umeng SDK, then logs into Bmob with the
 * returned credentials. login fetches the platform profile. On success it stores the platform in
 * snsType and passes the token, expiration and uid to thirdSignupLogin. That method reports
 * through onLogin whether the current Bmob user has an email. Cancellation and platform errors
 * both end in onCancel.
 */
package com.lantetia.suijishu.pay

import android.app.Activity
import android.util.Log

import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.LogInListener

import com.google.gson.Gson
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.json.JSONObject

object LoginUtil {

    /**
     * Shared across calls and reset on every successful profile callback: QQ maps to "qq" and
     * every other platform to "weixin", which is also the initial value.
     */
    var snsType = "weixin"
    private val gson: Gson = Gson()

    fun login(context: Activity, plat: SHARE_MEDIA, onLogin: (Int) -> Unit, onCancel: () -> Unit) {
        UMShareAPI.get(context).getPlatformInfo(context, plat, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                // With null data neither onLogin nor onCancel is called, so the caller gets no
                // callback at all.
                if (data == null) return
                snsType = if (plat == SHARE_MEDIA.QQ) "qq" else "weixin"
                ToastUtils.show("正在登录中...")
                val token = data["accessToken"]
                thirdSignupLogin(context,data["name"], data["iconurl"], snsType, token, data["expiration"], data["uid"], onLogin)
            }

            override fun onStart(platform: SHARE_MEDIA?) {
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                onCancel()
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                onCancel()
            }
        })
    }

    fun thirdSignupLogin(context: Activity,name:String?,icon:String?,type: String?, token: String?, expiresIn: String?, sns: String?, onLogin: (Int) -> Unit) {
        // Bmob receives the platform type, access token, expiration and uid; name and icon are not
        // part of this auth object.
        val thirdAuth = BmobUser.BmobThirdUserAuth(type, token, expiresIn, sns)
        // 这里从友盟拿到用户资料后，可以自行选择是否调用更新用户信息的方法
        BmobUser.loginWithAuthData(
                thirdAuth, object : LogInListener<JSONObject>() {
            override fun done(`object`: JSONObject, e: BmobException?) {
                if (e == null) {
                    // A successful auth-data login makes the user current, so it is read back here
                    // to inspect the email.
                    val user = BmobUser.getCurrentUser(BmobUser::class.java)
                    if (user==null){
                        ToastUtils.show( "登录失败")
                        return
                    }
                    // onLogin gets 1 when the email is non-empty and 0 when it is null or "".
                    // Failure paths only toast and never call onLogin.
                    if (user.email!=null&&user.email.length>0){
                        onLogin(1)
                    }else{
                        //没有绑定邮箱
                        onLogin(0)
                    }
                } else {
                    ToastUtils.show("登录失败")
                    Log.e("BMOB",e.toString())
                }
            }
        })
    }

}
