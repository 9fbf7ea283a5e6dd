// Stand-in for a ShareSDK platform: one set up with an app id signs in at once, with a user id and token made from its name and app id.
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    HashMap<String, Object> devInfo = new HashMap<>();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores account and reports an empty res map, whereas ShareSDK's showUser fills res with the
     * user's profile.
     */
    public void showUser(String account) {
        String appId = (String) devInfo.get("AppId");
        if (TextUtils.isEmpty(appId)) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " has no app id"));
            return;
        }
        db.userId = name + "_" + appId;
        db.token = UUID.nameUUIDFromBytes(db.userId.getBytes()).toString();
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
    }
}
