/*
 * Callers take the host from getDomain, then call report with the elapsed milliseconds and the
 * exception, or null on success.
 */
package com.lantetia.suijishu.pay;

/**
 * 微信支付接口的域名，以及每次请求结果的上报
 */
public interface WXPayDomain {

    DomainInfo getDomain(WXPayConfig config);

    void report(String domain, long elapsedTimeMillis, Exception ex);

    class DomainInfo {
        public String domain;
        public boolean primaryDomain;

        public DomainInfo(String domain, boolean primaryDomain) {
            this.domain = domain;
            this.primaryDomain = primaryDomain;
        }
    }
}
