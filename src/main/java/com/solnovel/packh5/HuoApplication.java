/*
 * At process start, publishes itself as a singleton, then decrypts the channel string into
 * Constant.HS_SUB_AGENT, which MainActivity adds to the page URL. It then initialises JPush and
 * the X5 web engine, whose callbacks only log.
 */
package com.solnovel.packh5;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solnovel.packh5.util.ChannelNewUtil;
import com.solnovel.packh5.util.RSAUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

public class HuoApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance gives null before then.
     */
    private static HuoApplication application;

    public static HuoApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        //解密，获取渠道信息
        try {
            // The channel string's bytes are decrypted with Constant.RSA_PUBLIC_KEY. On any
            // failure HS_SUB_AGENT is not assigned, and when it is empty MainActivity adds no
            // agent parameters.
            Constant.HS_SUB_AGENT = new String(RSAUtils.decryptByPublicKey(ChannelNewUtil.getChannel(application).getBytes(), Constant.RSA_PUBLIC_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initJPush();
        //x5内核初始化
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("app", "onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app", "onDownloadFinish " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app", "onInstallFinish " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app", "onDownloadProgress " + i);
            }
        });
        // The TbsListener is set before this call, so it is already registered when initialisation
        // starts.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false); //设置是否是调试模式
        JPushInterface.init(this);  //极光初始化
    }
}
