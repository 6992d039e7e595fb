package com.lantetia.suijishu.pay;

import java.io.InputStream;

public abstract class WXPayConfig {

    /**
     * 获取 App ID
     *
     * @return App ID
     */
    abstract public String getAppID();


    /**
     * 获取 Mch ID
     *
     * @return Mch ID
     */
    abstract public String getMchID();


    /**
     * 获取商户号对应的密钥
     *
     * @return 密钥
     */
    abstract public String getKey();


    /**
     * 获取 商户证书内容
     *
     * @return 商户证书内容
     */
    abstract public InputStream getCertStream();


    /**
     * HTTP(S) 连接超时时间，单位毫秒
     */
    public int getHttpConnectTimeoutMs() {
        return 6 * 1000;
    }

    /**
     * HTTP(S) 读数据超时时间，单位毫秒
     */
    public  int getHttpReadTimeoutMs() {
        return 8 * 1000;
    }


    /**
     * 获取WXPayDomain
     */
    abstract protected WXPayDomain getWXPayDomain();


    /**
     * 是否自动上报。
     * 若要关闭自动上报，子类中实现该函数返回 false 即可。
     */
    public boolean shouldAutoReport() {
        return true;
    }


    /**
     * 进行健康上报的线程的数量
     */
    public int getReportWorkerNum() {
        return 6;
    }


    /**
     * 健康上报缓存消息的最大数量。
     * 粗略计算：加入一条消息200B，10000消息占用空间 2000 KB，约为2MB，可以接受
     */
    public int getReportQueueMaxSize() {
        return 10000;
    }


    /**
     * 批量上报，一次最多上报多个数据
     */
    public int getReportBatchSize() {
        return 10;
    }

}
