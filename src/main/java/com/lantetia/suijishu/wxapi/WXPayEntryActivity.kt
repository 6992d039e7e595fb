/*
 * Receives WeChat's payment result. Every intent, on create or on redelivery, goes to
 * IWXAPI.handleIntent, which calls onResp. onResp takes and clears PayUtil.onPaid, runs it only
 * for ERR_OK, otherwise shows a cancel or failure toast, and finishes.
 */
package com.lantetia.suijishu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.lantetia.suijishu.pay.MyConfig
import com.lantetia.suijishu.pay.PayUtil
import com.lantetia.suijishu.pay.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果的回调页面
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, MyConfig().appID)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current for the new delivery.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // An intent the SDK does not recognize closes the page at once.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        val paid = PayUtil.onPaid
        // Clearing the callback before invoking it means a repeated response cannot run it twice.
        PayUtil.onPaid = null
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            paid?.invoke()
        } else {
            ToastUtils.show(if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) "支付已取消" else "支付失败")
        }
        finish()
    }
}
