package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng SDK's platforms (the SDK is not served): the ones the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ
}
