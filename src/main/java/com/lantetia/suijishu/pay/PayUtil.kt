/*
 * Places a WeChat Pay order and hands the signed payment request to the WeChat app. prePay stores
 * the success callback in onPaid and runs unifiedOrder on a background thread. It then posts to
 * the main thread to show a failure toast or send the request. unifiedOrder builds and MD5-signs
 * the order XML, posts it to the host named by the config's WXPayDomain, reports the timing, and
 * reads prepay_id from the reply. onPaid is state shared with WXPayEntryActivity, which takes it
 * when the result arrives.
 */
package com.lantetia.suijishu.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.w3c.dom.Node
import org.xml.sax.InputSource

import java.io.StringReader
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import javax.xml.parsers.DocumentBuilderFactory

object PayUtil {

    private const val NOTIFY_URL = "http://www.pay-config.example/dazhuanpan/notify.html"

    /**
     * 等待微信支付结果：WXPayEntryActivity 收到回调时取走，仅在支付成功时执行一次
     */
    var onPaid: (() -> Unit)? = null

    /**
     * Replaces any earlier pending callback, so only the latest order's callback can fire. Any
     * exception, whether from the network, from parsing or from a missing prepay_id, becomes a
     * null request and the failure toast.
     */
    fun prePay(activity: Activity, bean: OrderBean, onPaid: () -> Unit) {
        this.onPaid = onPaid
        val config = MyConfig()
        Thread {
            val req = try {
                unifiedOrder(config, bean)
            } catch (e: Exception) {
                Log.e("PayUtil", "unifiedorder", e)
                null
            }
            // WXAPI calls and toasts run on the main looper, so the result is posted back there.
            Handler(Looper.getMainLooper()).post {
                if (req == null) {
                    ToastUtils.show("微信支付下单失败，请稍后重试")
                } else {
                    val api = WXAPIFactory.createWXAPI(activity, config.appID, true)
                    api.registerApp(config.appID)
                    // Because || short-circuits, sendReq is not tried when WeChat is missing; both
                    // cases show the same toast.
                    if (!api.isWXAppInstalled || !api.sendReq(req)) ToastUtils.show("无法启动微信支付，请确认已安装微信")
                }
            }
        }.start()
    }

    /**
     * 统一下单，用返回的 prepay_id 生成签名后的调起支付请求
     */
    private fun unifiedOrder(config: MyConfig, bean: OrderBean): PayReq {
        // out_trade_no is the current milliseconds followed by a random four-digit number, for
        // example "123" then "4821" gives "1234821".
        val params = mapOf(
            "appid" to config.appID, "mch_id" to config.mchID, "nonce_str" to nonce(),
            "body" to bean.desc, "out_trade_no" to System.currentTimeMillis().toString() + (1000..9999).random(),
            "total_fee" to bean.amount, "spbill_create_ip" to InetAddress.getLocalHost().hostAddress,
            "notify_url" to NOTIFY_URL, "trade_type" to "APP")
        // The signature is computed over the params without sign and then appended; each value is
        // wrapped in CDATA.
        val xml = (params + ("sign" to sign(params, config.key))).entries
            .joinToString("", "<xml>", "</xml>") { "<${it.key}><![CDATA[${it.value}]]></${it.key}>" }
        val wxPayDomain = config.wxPayDomain
        val domain = wxPayDomain.getDomain(config).domain
        val start = System.currentTimeMillis()
        // report receives the elapsed time together with the exception, or null on success; the
        // exception is rethrown so that prePay shows the failure toast.
        val answer = try {
            post("https://$domain/pay/unifiedorder", xml, config)
        } catch (e: Exception) {
            wxPayDomain.report(domain, System.currentTimeMillis() - start, e)
            throw e
        }
        wxPayDomain.report(domain, System.currentTimeMillis() - start, null)
        val prepayId = parseXml(answer)["prepay_id"]
        // A reply without prepay_id is put whole into the exception message, which prePay logs.
        if (prepayId.isNullOrEmpty()) throw IllegalStateException("no prepay_id: $answer")
        val req = PayReq()
        req.appId = config.appID
        req.partnerId = config.mchID
        req.prepayId = prepayId
        req.packageValue = "Sign=WXPay"
        // The app-side request is signed again with its own fresh nonce, a timestamp in seconds
        // and lowercase keys that differ from the order keys.
        req.nonceStr = nonce()
        req.timeStamp = (System.currentTimeMillis() / 1000).toString()
        req.sign = sign(mapOf("appid" to req.appId, "partnerid" to req.partnerId, "prepayid" to req.prepayId,
            "package" to req.packageValue, "noncestr" to req.nonceStr, "timestamp" to req.timeStamp), config.key)
        return req
    }

    /**
     * 微信支付 MD5 签名：非空参数按参数名排序拼接，末尾加上 key，取大写的 MD5
     */
    fun sign(params: Map<String, String>, key: String): String {
        // Example: {b=2, a=1, c="", sign=x} with key k sorts by name, drops the empty c and sign,
        // and hashes "a=1&b=2&key=k".
        val text = params.toSortedMap().filter { it.key != "sign" && it.value.isNotEmpty() }.entries
            .joinToString("&", postfix = "&key=$key") { "${it.key}=${it.value}" }
        // Each digest byte is printed as two uppercase hex digits, giving 32 characters.
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    /**
     * 32 hex characters: a random UUID with its four hyphens removed.
     */
    private fun nonce() = UUID.randomUUID().toString().replace("-", "")

    /**
     * Writes the XML and returns the whole reply; an HTTP error status makes inputStream throw,
     * and disconnect runs on every path.
     */
    private fun post(url: String, xml: String, config: WXPayConfig): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = config.httpConnectTimeoutMs
        conn.readTimeout = config.httpReadTimeoutMs
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8")
        try {
            conn.outputStream.use { it.write(xml.toByteArray()) }
            return conn.inputStream.use { String(it.readBytes()) }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Keeps only the root's element children, mapping tag name to text:
     * <xml><prepay_id>p1</prepay_id></xml> gives {prepay_id=p1}. A repeated tag keeps its last
     * value, and input that is not XML throws.
     */
    private fun parseXml(xml: String): Map<String, String> {
        val nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(InputSource(StringReader(xml))).documentElement.childNodes
        return (0 until nodes.length).map { nodes.item(it) }
            .filter { it.nodeType == Node.ELEMENT_NODE }.associate { it.nodeName to it.textContent }
    }
}
