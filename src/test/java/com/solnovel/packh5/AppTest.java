/*
 * Robolectric tests that launch MainActivity and drive its page bridge the way page scripts would,
 * then check the loaded URL, stored values, toasts, started intents, clipboard and activity state.
 * launch builds a fresh activity and takes the bridge from the inner system WebView given by
 * Start.webView. Bridge calls are followed by idle(), which runs what they queued on the main
 * looper, before anything is asserted.
 */
package com.solnovel.packh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.solnovel.packh5.util.SP;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private H5JsInterface bridge;

    private void launch() {
        // setup() runs create, start and resume and makes the activity visible, so the first page
        // load has already been issued when launch returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = Start.webView(activity);
        // The bridge is looked up under X5WebView.JS_NAME, the same name that page scripts use.
        bridge = (H5JsInterface) shadowOf(webView).getJavascriptInterface(X5WebView.JS_NAME);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * HS_SUB_AGENT is static and outlives a test, so without this reset the channel set by the APK
     * test would leak into later tests that expect no channel.
     */
    @After
    public void noAgent() {
        Constant.HS_SUB_AGENT = "";
    }

    @Test
    public void startUpReadsSignedChannelFromApk() throws Exception {
        // Encrypts the channel the way the packing tool would: the regex strips everything up to
        // the BEGIN marker and from the END marker on, leaving the Base64 body of the PKCS#8
        // private key.
        String pem = new String(Files.readAllBytes(Paths.get("stubs/packer_key.pem")));
        byte[] key = Base64.decode(pem.replaceAll("(?s).*BEGIN PRIVATE KEY-----|-----END.*", ""), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel"));
            // The entry holds Base64 of the RSA ciphertext, so onCreate must read it and decrypt
            // it with the public key that pairs with this private key to get game_123 back.
            zip.write(Base64.encode(cipher.doFinal("game_123".getBytes()), Base64.NO_WRAP));
        }
        Application app = RuntimeEnvironment.getApplication();
        // Pointing sourceDir at the temp zip makes ChannelNewUtil.getChannel read this file
        // instead of an APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        app.onCreate();
        assertEquals("game_123", Constant.HS_SUB_AGENT);
        launch();
        // With channel game_123, the URL gains agent_id=123 (the digits after the underscore) and
        // the whole channel as agent-ch_sub.
        assertEquals("http://localhost:8080/?login_type=1&agent_id=123&agent-ch_sub=game_123", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mainScreenLoadsHomeUrlAndPassesLifecycleOn() {
        launch();
        assertEquals("", Constant.HS_SUB_AGENT);
        // With no channel, only login_type=1 is appended to the home URL.
        assertEquals("http://localhost:8080/?login_type=1", shadowOf(webView).getLastLoadedUrl());
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void storedUrlWithQueryGetsNoLoginType() {
        SP.init(RuntimeEnvironment.getApplication());
        // commit() stores the URL synchronously before launch reads sp_key_url; the URL already
        // has a query, so it loads with no login_type=1 added.
        SP.putString("sp_key_url", "http://localhost:8080/game?a=1").commit();
        launch();
        assertEquals("http://localhost:8080/game?a=1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackThenAsksThenExits() {
        launch();
        // Two history entries let the web view go back once, so the first press goes back without
        // a toast, the second shows the exit prompt, and only the third finishes the activity.
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/?login_type=1");
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/next");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeIsRegisteredWithJavaScriptOn() {
        launch();
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // "app" is the environment string that X5WebView passes when it builds the bridge.
        assertEquals("app", bridge.getEnvironment());
    }

    @Test
    public void thirdPartySignInCallsPageBackOrFails() {
        launch();
        bridge.loginByThird(3, "wx1", "title", "");
        idle();
        // Type 3 selects Wechat and wx1 becomes its app id, so the user id handed to
        // app_login_callback is Wechat_wx1, built in Platform.showUser as platform name,
        // underscore, app id.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("app_login_callback(3,\"Wechat_wx1\",\""));
        bridge.loginByThird(2, "", "title", "");
        idle();
        // Type 2 with an empty app id makes the platform report an error, which appears as the
        // failure toast.
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageKeepsValuesEncoded() {
        launch();
        bridge.saveContent("{\"key\":\"k\",\"value\":\"你好 value\"}");
        bridge.saveData("d", "数据");
        idle();
        // The raw stored string must not contain the plain value, yet both read paths return it
        // intact, Chinese text included; a key that was never saved reads as empty.
        assertFalse(SP.getString("k").contains("value"));
        assertEquals("你好 value", bridge.getContent("{\"key\":\"k\"}"));
        assertEquals("数据", bridge.getData("d"));
        assertEquals("", bridge.getData("never saved"));
    }

    @Test
    public void leavingFinishesTheScreen() throws Exception {
        for (String call : new String[]{"exitGame", "closeWeb", "closeUI"}) {
            launch();
            // Each leaving call runs on a freshly launched activity, and the call name is the
            // assertion message, so a failure names the method.
            H5JsInterface.class.getMethod(call).invoke(bridge);
            idle();
            assertTrue(call, activity.isFinishing());
        }
    }

    @Test
    public void deviceFacts() {
        launch();
        assertEquals("1.0", bridge.getJsSdkVersion());
        assertEquals("android", bridge.getSysName());
        assertEquals(Build.VERSION.RELEASE, bridge.getSysVersion());
        assertEquals(Build.MODEL, bridge.getModel());
        assertEquals(Build.MANUFACTURER, bridge.getManufacturer());
        assertEquals("com.solnovel.packh5", bridge.getPackname());
        assertFalse(bridge.getNetworkType().isEmpty());
        assertEquals("", bridge.getIMEI());
    }

    @Test
    public void orientation() {
        launch();
        // The screen reports "1" (portrait) at start; orientation 0 in the JSON requests landscape
        // and 1 requests portrait.
        assertEquals("1", bridge.getScreenOrientation());
        bridge.setScreenOrientation("{\"orientation\":0}");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        bridge.setScreenOrientation("{\"orientation\":1}");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void otherAppsAndLinks() {
        // Gives the https view intent from outWeb an activity to resolve to.
        Start.installBrowser();
        launch();
        bridge.outWeb("{\"url\":\"https://example.com/a\"}");
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        bridge.openApp("com.solnovel.packh5");
        // Opening an installed package starts an intent that carries the extra type=1; an unknown
        // package reports 0 and starts nothing.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        assertEquals(1, bridge.isInstallApplication("{\"packageName\":\"com.solnovel.packh5\"}"));
        assertEquals(0, bridge.isInstallApplication("{\"packageName\":\"com.not.installed\"}"));
        bridge.openApp("com.not.installed");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clipboardAndHint() {
        launch();
        bridge.copyString("{\"content\":\"邀请码 42\"}");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is read without idle(), so the copy must happen inside the call itself.
        assertEquals("邀请码 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.showHint("{\"hint\":\"提示\"}");
        idle();
        assertEquals("提示", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isSupportMethod() {
        launch();
        assertEquals("1", bridge.isSupportMethod("{\"methodName\":\"getContent\"}"));
        assertEquals("1", bridge.isSupportMethod("{\"methodName\":\"closeUI\"}"));
        assertEquals("0", bridge.isSupportMethod("{\"methodName\":\"noSuchMethod\"}"));
    }

    /**
     * Every method that takes JSON must ignore unparsable text: nothing is started, copied, shown
     * or reoriented, and getContent gives an empty string.
     */
    @Test
    public void badJsonDoesNothing() {
        launch();
        bridge.outWeb("not json");
        bridge.copyString("not json");
        bridge.showHint("not json");
        bridge.setScreenOrientation("not json");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals("", bridge.getContent("not json"));
    }
}
