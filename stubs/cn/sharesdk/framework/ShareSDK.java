// Stand-in for the ShareSDK sign-in service, which no registry serves: it holds the platforms set up here and contacts no client app or server.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    /**
     * Empty here, whereas ShareSDK's initSDK sets up the SDK with this app key.
     */
    public static void initSDK(Context context, String appKey) {
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        getPlatform(name).devInfo = devInfo;
    }

    public static Platform getPlatform(String name) {
        return platforms.computeIfAbsent(name, Platform::new);
    }
}
