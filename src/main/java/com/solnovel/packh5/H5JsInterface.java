/*
 * Exposes native Android features to the page shown in the X5 WebView as JavaScript-callable
 * methods: third-party login, encoded key-value storage, device and network queries, clipboard,
 * orientation, opening URLs or other apps, and closing the screen or app. Methods that touch UI,
 * storage or the activity mostly post their work to mHandler, so it runs on the looper of the
 * thread that built this object rather than on whatever thread the bridge calls on. Plain getters
 * answer directly. Methods taking a json string parse one JSON object and read named fields with
 * optString or optInt, so a missing field becomes "" or 0, and malformed JSON is caught and
 * logged. Login results reach the page when app_login_callback is evaluated in mWebView.
 */
package com.solnovel.packh5;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.solnovel.packh5.sharesdk.ThirdLoginUtil;
import com.solnovel.packh5.util.AppManager;
import com.solnovel.packh5.util.Des3;
import com.solnovel.packh5.util.SP;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsInterface {

    private static final String TAG = H5JsInterface.class.getSimpleName();
    /**
     * js sdk版本号
     */
    public static final String VERSION_NAME = "1.0";
    /**
     * Passed in by the constructor and returned unchanged to the page by getEnvironment.
     */
    private String environment; //环境
    private Activity activity;

    private WebView mWebView;
    /**
     * Created together with the object, so it is bound to the looper of the constructing thread;
     * every post in this class runs there, in posting order.
     */
    private Handler mHandler = new Handler();

    public H5JsInterface(Activity activity, WebView webView, String environment) {
        this.activity = activity;
        this.mWebView = webView;
        this.environment = environment;
    }

    /**
     * type selects setup: 2, 3 and 4 call ThirdLoginUtil.initQQ, initWx and initSinaWeibo (only
     * the last uses path). Any other value skips setup but still starts the login. ShareSDK is
     * initialised on the calling thread before the login is posted to mHandler.
     */
    @JavascriptInterface
    public void loginByThird(final int type, String cid, String title, String path) {
        ShareSDK.initSDK(activity, "YOUR_SHARESDK_APP_KEY");
        switch (type) {
            case 2:
                ThirdLoginUtil.initQQ(cid, title);
                break;
            case 3:
                ThirdLoginUtil.initWx(cid, title);
                break;
            case 4:
                ThirdLoginUtil.initSinaWeibo(cid, title, path);
                break;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ThirdLoginUtil.loginByThird(type, new PlatformActionListener() {

                    // Only an ACTION_USER_INFOR result counts as success and sends the stored user
                    // id and token to the page; any other action shows the failure toast. Both
                    // branches post to mHandler, so the WebView and Toast calls run on the
                    // handler's thread whatever thread the listener runs on.
                    public void onComplete(Platform platform, int action,
                                           HashMap<String, Object> hashMap) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            final String userId = platform.getDb().getUserId();
                            final String accessToken = platform.getDb().getToken();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // JSONObject.quote makes each value a quoted, escaped JS
                                    // string literal, e.g. type 3, id abc and token x"y give
                                    // app_login_callback(3,"abc","x\"y").
                                    String script = "app_login_callback(" + type + "," + JSONObject.quote(userId) + "," + JSONObject.quote(accessToken) + ")";
                                    mWebView.evaluateJavascript(script, null);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "登陆失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    // Cancellation is only logged; the page gets no callback.
                    public void onCancel(Platform platform, int action) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Log.e(TAG, "用户取消了登录");
                        }
                    }

                    // A WeChat user-info error whose message equals the client-missing exception
                    // class name gets its own toast text; every other error, including
                    // non-user-info actions, keeps the generic failure text.
                    public void onError(Platform platform, int action, Throwable t) {
                        String msg = "登陆失败";
                        if (action == Platform.ACTION_USER_INFOR) {
                            if (platform.getName().equals(Wechat.NAME) && "cn.sharesdk.wechat.utils.WechatClientNotExistException".equals(t.getMessage())) {
                                Log.e(TAG, "尚未安装微信");
                                msg = "尚未安装微信";
                            } else {
                                Log.e(TAG, "登录失败了：" + t);
                            }

                        }
                        t.printStackTrace();
                        final String finalMsg = msg;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, finalMsg, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
            }
        });
    }


    /**
     * Encodes value with Des3 before the posted write. It uses the same SP keys as saveContent, so
     * values saved here can be read through getContent, and the reverse.
     */
    @JavascriptInterface
    public void saveData(final String key, final String value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SP.putString(key, Des3.encode(value)).commit();
            }
        });
    }

    /**
     * Answers synchronously: a missing or empty stored value returns "" without decoding;
     * otherwise the stored text is passed through Des3.decode.
     */
    @JavascriptInterface
    public String getData(String key) {
        String content = SP.getString(key);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return Des3.decode(SP.getString(key));
    }

    @JavascriptInterface
    public void exitGame() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().exit();
            }
        });
    }


    @JavascriptInterface
    public String getJsSdkVersion() {
        return VERSION_NAME;
    }

    /**
     * Portrait maps to "1"; landscape and every other configuration value map to "0".
     */
    @JavascriptInterface
    public String getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "1" : "0";
    }

    /**
     * Finishes the hosting activity on the handler thread; closeUI does exactly the same.
     */
    @JavascriptInterface
    public void closeWeb() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * Opens json.url with an ACTION_VIEW intent. If no activity resolves it, only a log line is
     * written, and parse or start errors are logged and ignored.
     */
    @JavascriptInterface
    public void outWeb(final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(json);
                    String outurl = data.optString("url");
                    Uri uri = Uri.parse(outurl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        Log.e("h5app", "not exists");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * {"orientation":1} requests portrait; any other value, including a missing field (optInt
     * gives 0), requests landscape. Nothing is posted when mWebView is null.
     */
    @JavascriptInterface
    public void setScreenOrientation(final String json) {
        try {
            if (mWebView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(json);
                            int orientation = data.optInt("orientation");
                            activity.setRequestedOrientation((orientation == 1) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the calling thread, not through mHandler; a missing content field puts an empty
     * string on the clipboard.
     */
    @JavascriptInterface
    public void copyString(String json) {
        try {
            JSONObject data = new JSONObject(json);
            String content = data.optString("content");
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", content);
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void closeUI() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();

            }
        });
    }


    /**
     * @Description 判断某个app程序是否安装 -1 : 未知 0 : 未安装 1 : 已安装
     */
    @JavascriptInterface
    public int isInstallApplication(final String json) {
        // The state stays -1 when json cannot be parsed; otherwise the static overload decides the
        // result.
        int state = -1;
        try {
            JSONObject data = new JSONObject(json);
            String packageName = data.optString("packageName");
            state = isInstallApplication(activity, packageName);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return state;
    }

    /**
     * Compares every installed package name for an exact match: 1 if one matches, 0 if none do,
     * and -1 when the manager returns no list or an empty one.
     */
    public static int isInstallApplication(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo == null || pinfo.size() == 0) {
            return -1;
        }
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {

                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Shows json.hint as a short toast on the handler thread; a missing hint shows an empty toast.
     */
    @JavascriptInterface
    public void showHint(final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(json);
                    String hint = data.optString("hint");
                    Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Same encoded storage as saveData, but key and value come from the JSON object, and a missing
     * field becomes "". Parse errors skip the write entirely.
     */
    @JavascriptInterface
    public void saveContent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String key = jsonObject.optString("key");
            final String value = jsonObject.optString("value");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SP.putString(key, Des3.encode(value)).commit();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getData, whatever SP.getString returns is decoded without an emptiness check; only a
     * JSON parse failure returns "" here.
     */
    @JavascriptInterface
    public String getContent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.optString("key");
            return Des3.decode(SP.getString(key));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    public String getEnvironment() {
        return environment;
    }

    /**
     * This getter and the identifier getters after it return "" when the utility throws, so the
     * exception never reaches the bridge.
     */
    @JavascriptInterface
    public String getAndroid() {
        String info = "";
        try {
            info = DeviceUtils.getAndroidID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    @JavascriptInterface
    public String getDeviceId() {
        String info = "";
        try {
            info = PhoneUtils.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;

    }

    @JavascriptInterface
    public String getIMEI() {
        String info = "";
        try {
            info = PhoneUtils.getIMEI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @JavascriptInterface
    public String getMEID() {
        String info = "";
        try {
            info = PhoneUtils.getMEID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @JavascriptInterface
    public String getMac() {
        String info = "";
        try {
            info = DeviceUtils.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    @JavascriptInterface
    public void getDeviceInfo() {
    }

    @JavascriptInterface
    public String isSupportMethod(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String methodName = jsonObject.optString("methodName");
            for (Method method : getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    return "1";
                }
            }
            return "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }


    @JavascriptInterface
    public String getMobile() {
        String info = "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number can return null, which is passed back as is; only an exception leaves
            // the empty default.
            info = tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    @JavascriptInterface
    public String getPackname() {
        String info = "";
        try {
            info = activity.getApplication().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @JavascriptInterface
    public String getModel() {
        return DeviceUtils.getModel();
    }

    @JavascriptInterface
    public String getManufacturer() {
        return DeviceUtils.getManufacturer();
    }


    @JavascriptInterface
    public String getDeviceName() {
        // Returns the same value as getModel.
        return DeviceUtils.getModel();
    }

    @JavascriptInterface
    public String getNetworkType() {
        // Returns the enum constant's name from NetworkUtils.getNetworkType, not a display label.
        return NetworkUtils.getNetworkType().name();
    }

    @JavascriptInterface
    public String getSysName() {
        return "android";
    }

    @JavascriptInterface
    public String getSysVersion() {
        return DeviceUtils.getSDKVersionName();
    }

    @JavascriptInterface
    public void openApp(final String packname) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            // getLaunchIntentForPackage returns null for a package without a launch intent; the
            // exception from putExtra is then caught, so nothing opens. Launched apps receive the
            // extra type=1.
            Intent intent = packageManager.getLaunchIntentForPackage(packname);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
