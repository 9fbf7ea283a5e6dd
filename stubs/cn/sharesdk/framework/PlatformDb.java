// Stand-in for a ShareSDK platform's stored sign-in: the user id and token of the last sign-in.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
