/*
 * Sets up ShareSDK's QQ, Wechat and Sina Weibo sign-in with app credentials, then starts a sign-in
 * whose outcome goes to the caller's listener. Each init method stores an AppId, Title and
 * RedirectUrl map on the named platform. loginByThird must follow the matching init, because it
 * only picks the platform and requests the user.
 */
package com.solnovel.packh5.sharesdk;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ThirdLoginUtil {

    public static void initQQ(String appId, String title) {
        init(QQ.NAME, appId, title, null);
    }

    public static void initWx(String appId, String title) {
        init(Wechat.NAME, appId, title, null);
    }

    public static void initSinaWeibo(String appId, String title, String redirectPath) {
        init(SinaWeibo.NAME, appId, title, redirectPath);
    }

    private static void init(String name, String appId, String title, String redirectUrl) {
        HashMap<String, Object> devInfo = new HashMap<>();
        devInfo.put("AppId", appId);
        devInfo.put("Title", title);
        devInfo.put("RedirectUrl", redirectUrl);
        ShareSDK.setPlatformDevInfo(name, devInfo);
    }

    /**
     * 第三方登录 type: 2 QQ, 3 微信, 4 新浪微博
     */
    public static void loginByThird(int type, PlatformActionListener listener) {
        // Any type other than 2 or 3 selects Sina Weibo, so 4, 0 and 9 all sign in there.
        Platform platform = ShareSDK.getPlatform(type == 2 ? QQ.NAME : type == 3 ? Wechat.NAME : SinaWeibo.NAME);
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }
}
