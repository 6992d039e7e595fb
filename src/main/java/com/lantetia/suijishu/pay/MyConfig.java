/*
 * Supplies WeChat Pay settings for WXPayConfig, taking the app ID, merchant ID and key from string
 * resources through the application instance.
 */
package com.lantetia.suijishu.pay;

import com.lantetia.suijishu.R;
import com.lantetia.suijishu.app.MyApplication;

import java.io.InputStream;

public class MyConfig extends WXPayConfig {

    public String getAppID() {
        return MyApplication.getInstance().getString(R.string.wx_app_id);
    }

    public String getMchID() {
        return MyApplication.getInstance().getString(R.string.mch_id);
    }

    public String getKey() {
        return MyApplication.getInstance().getString(R.string.wx_api_key);
    }

    /**
     * No merchant certificate stream is provided.
     */
    public InputStream getCertStream() {
        return null;
    }

    /**
     * HTTP(S) 连接超时时间，单位毫秒
     */
    public int getHttpConnectTimeoutMs() {
        // 8000 ms replaces the base class default of 6000 ms.
        return 8000;
    }

    /**
     * HTTP(S) 读数据超时时间，单位毫秒
     */
    public int getHttpReadTimeoutMs() {
        // 10000 ms replaces the base class default of 8000 ms.
        return 10000;
    }

    protected WXPayDomain getWXPayDomain() {
        return new WXPayDomain() {
            @Override
            public DomainInfo getDomain(WXPayConfig config) {
                // Every request targets the same fixed host, whatever config is passed in.
                return new DomainInfo("api.mch.weixin.qq.com", true);
            }

            // Reports are discarded, so the elapsed times and exceptions passed here have no
            // effect.
            @Override
            public void report(String domain, long elapsedTimeMillis, Exception ex) {
            }
        };
    }
}
