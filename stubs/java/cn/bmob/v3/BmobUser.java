package cn.bmob.v3;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Stand-in for the Bmob back end's users, which is not served and is not rebuilt. It keeps its
 * users in memory by sns type and user id: a login with a token and a user id makes that user
 * current (a new user has no e-mail); update keeps the current user's e-mail for the next login.
 */
public class BmobUser {

    private static final Map<String, String> EMAILS = new HashMap<>();
    private static BmobUser current;

    private final String objectId;
    private String email;

    private BmobUser(String objectId, String email) {
        this.objectId = objectId;
        this.email = email;
    }

    public static <T> T getCurrentUser(Class<T> userClass) {
        return userClass.cast(current);
    }

    public static void loginWithAuthData(BmobThirdUserAuth auth, LogInListener<JSONObject> listener) {
        if (TextUtils.isEmpty(auth.accessToken) || TextUtils.isEmpty(auth.userId)) {
            listener.done(new JSONObject(), new BmobException("no access token or user id"));
            return;
        }
        String objectId = auth.snsType + ":" + auth.userId;
        EMAILS.putIfAbsent(objectId, "");
        current = new BmobUser(objectId, EMAILS.get(objectId));
        Map<String, String> json = new HashMap<>();
        json.put("objectId", objectId);
        json.put("email", current.email);
        listener.done(new JSONObject(json), null);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void update(UpdateListener listener) {
        if (current == null || !current.objectId.equals(objectId)) {
            listener.done(new BmobException("not logged in"));
            return;
        }
        EMAILS.put(objectId, email);
        listener.done(null);
    }

    public static class BmobThirdUserAuth {
        private final String snsType;
        private final String accessToken;
        private final String expiresIn;
        private final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }
    }
}
