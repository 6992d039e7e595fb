/*
 * Exercises the pay prompt under Robolectric. DialogUtil.show opens a dialog for each type, and
 * confirming it goes through sign-in with the WeChat profile placed on UMShareAPI and then to
 * payment. Each pay attempt here ends in the order-failure toast; the test then delivers a PayResp
 * directly to WXPayEntryActivity.onResp. Unlock state is checked both in MyApplication.good and in
 * MMKV.
 */
package com.lantetia.suijishu.pay

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import cn.bmob.v3.BmobUser

import com.lantetia.suijishu.R
import com.lantetia.suijishu.app.MyApplication
import com.lantetia.suijishu.runMainLooperUntil
import com.lantetia.suijishu.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mmkv.MMKV
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayDialogTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun show(type: Int): Dialog {
        DialogUtil.show(activity, type)
        return ShadowDialog.getLatestDialog()
    }

    /**
     * confirm always opens and confirms a type 1 dialog.
     */
    private fun confirm() = show(1).findViewById<TextView>(R.id.tv_ok)!!.performClick()

    /**
     * null removes the profile, so sign-in reports an error; otherwise the profile carries the
     * given uid.
     */
    private fun weChatAccountOnPhone(uid: String?) = UMShareAPI.get(activity).setPlatformInfo(SHARE_MEDIA.WEIXIN,
        uid?.let { mapOf("name" to "微信用户", "iconurl" to "", "accessToken" to "token", "expiration" to "7200", "uid" to it) })

    /**
     * An errCode of 0 equals BaseResp.ErrCode.ERR_OK; any other code, such as -2, must leave the
     * app locked.
     */
    private fun deliverPayResp(errCode: Int) =
        Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().onResp(PayResp().also { it.errCode = errCode })

    private fun awaitOrderFailure() {
        val failure = "微信支付下单失败，请稍后重试"
        // The order fails on a background thread and its toast is posted back, so the main looper
        // is polled for up to five seconds.
        runMainLooperUntil { ShadowToast.getTextOfLatestToast() == failure }
        assertEquals(failure, ShadowToast.getTextOfLatestToast())
    }

    private fun assertUnlocked(unlocked: Boolean) {
        assertEquals(unlocked, MyApplication.good)
        // Both the in-memory flag and the persisted value are compared, so an unlock that is not
        // saved fails.
        assertEquals(unlocked, MMKV.defaultMMKV().decodeBool("good"))
    }

    /**
     * Returns the text a span covers, for example the help link's four characters.
     */
    private fun Spanned.textOf(span: Any) = subSequence(getSpanStart(span), getSpanEnd(span)).toString()

    @Test
    fun eachTypeShowsPriceAndRedNoticeAndCloses() {
        // Titles are format strings filled with the current price; types 1 and 2 share a title, so
        // the heads in the description tell them apart.
        val titles = listOf("仅需%s元即可解锁全部功能", "仅需%s元即可解锁全部功能", "仅需%s元即可解锁更多名单")
        val heads = listOf("随机点名名单人数最多为8个", "随机抽奖最多可以添加5个奖项", "随机点名默认包含2个名单")
        for (type in 1..3) {
            val dialog = show(type)
            assertEquals(titles[type - 1].format(MyApplication.price), dialog.findViewById<TextView>(R.id.title)!!.text.toString())
            val desc = dialog.findViewById<TextView>(R.id.desc)!!.text as Spanned
            assertTrue(desc.startsWith(heads[type - 1]) && desc.contains("支付 ${MyApplication.price} 元"))
            val red = desc.getSpans(0, desc.length, ForegroundColorSpan::class.java)
            // Every foreground span must be red, and exactly these two texts must carry one, in
            // this order.
            assertTrue(red.all { it.foregroundColor == Color.RED })
            assertEquals(listOf("本应用无广告，仅解锁收费。", "点击这里"), red.map { desc.textOf(it) })
            dialog.findViewById<View>(R.id.iv_close)!!.performClick()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun helpLinkOpensMailToContactAddress() {
        val descView = show(2).findViewById<TextView>(R.id.desc)!!
        val desc = descView.text as Spanned
        // single() fails if the description holds no clickable span or more than one.
        val link = desc.getSpans(0, desc.length, ClickableSpan::class.java).single()
        assertEquals("点击这里", desc.textOf(link))
        link.onClick(descView)
        // Robolectric records the started intent instead of launching it.
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@pay-config.example", mail.dataString)
    }

    @Test
    fun noWeChatAccountFailsSignIn() {
        weChatAccountOnPhone(null)
        // Without a profile the flow stops at sign-in, so nothing is unlocked.
        confirm()
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast())
        assertUnlocked(false)
    }

    @Test
    fun onlyPaidAnswerUnlocksAndEmailedUserIsWelcomedBack() {
        weChatAccountOnPhone("new-user")
        confirm()
        assertTrue(ShadowToast.showedToast("登录成功,正在启用微信支付..."))
        awaitOrderFailure()
        // A non-OK answer after the failed order must keep the app locked.
        deliverPayResp(-2)
        assertUnlocked(false)

        confirm()
        awaitOrderFailure()
        deliverPayResp(0)
        assertUnlocked(true)
        // After the paid answer, the current user has a non-empty e-mail saved on the account.
        assertTrue(BmobUser.getCurrentUser(BmobUser::class.java).email.isNotEmpty())

        // With both local stores cleared, the next confirm must restore the unlock from the
        // account and show the welcome toast.
        MyApplication.good = false
        MMKV.defaultMMKV().encode("good", false)
        confirm()
        assertEquals("欢迎回来，尊敬的特权用户", ShadowToast.getTextOfLatestToast())
        assertUnlocked(true)
    }

    @Test
    fun signatureSortsKeysAndSkipsEmptyValuesAndSign() {
        // The expected value is the uppercase MD5 of "a=1&b=2&key=k": c is empty and sign is
        // excluded.
        assertEquals("F8F06AFA2E241A36469B9DAC959B3474",
            PayUtil.sign(mapOf("b" to "2", "a" to "1", "c" to "", "sign" to "x"), "k"))
    }
}
