package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng sign-in SDK, which is not served and is not rebuilt. It answers with the
 * profile that has been put on it for a platform (name, iconurl, accessToken, expiration, uid);
 * with none, it reports an error, as for a phone without that account. Nothing in the app puts a
 * profile here.
 */
public class UMShareAPI {

    private static final int ACTION_INFO = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Puts the profile of the account signed in on this phone for a platform; null removes it.
     */
    public void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            profiles.remove(platform);
        } else {
            profiles.put(platform, new HashMap<>(profile));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = profiles.get(platform);
        if (profile == null) {
            listener.onError(platform, ACTION_INFO, new IllegalStateException("no " + platform + " account"));
        } else {
            listener.onComplete(platform, ACTION_INFO, new HashMap<>(profile));
        }
    }
}
