// Example start: plays the phone's and the page's part under Robolectric (README, "Start").
package com.solnovel.packh5;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import com.solnovel.packh5.util.SP;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Doubles as a runner: run replays scripted bridge calls against a launched MainActivity and
 * prints what each call changed, while its static helpers serve AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Makes http/https links resolvable to a browser, as a phone has one. */
    static void installBrowser() {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because startActivity adds it to implicit intents, and a
        // filter without it would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The system web view under the X5WebView, where the bridge is registered. */
    static WebView webView(MainActivity activity) {
        X5WebView x5 = activity.findViewById(R.id.x5_webView);
        // getView() gives the android.webkit.WebView that X5WebView draws with, and that inner
        // view is where the shadow records loads, scripts and the registered interface.
        return (WebView) x5.getView();
    }

    @Test
    public void run() throws Exception {
        // The url property is optional: when set, it is stored under sp_key_url before launch, so
        // the activity loads it instead of the default home URL.
        String url = System.getProperty("url");
        Context app = RuntimeEnvironment.getApplication();
        if (url != null) {
            SP.init(app);
            SP.putString("sp_key_url", url).commit();
        }
        installBrowser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView webView = webView(activity);
        System.out.println("agent: " + Constant.HS_SUB_AGENT);
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        // Seeded after launch, so the first report prints only orientation changes that a call
        // made.
        lastOrientation = activity.getRequestedOrientation();
        Object bridge = shadowOf(webView).getJavascriptInterface(X5WebView.JS_NAME);
        // The calls property must name a file; each non-blank line is a JSON array whose first
        // item is a bridge method name or "back", for example ["loginByThird",3,"wx1","title",""].
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) continue;
            JSONArray call = new JSONArray(line);
            String name = call.getString(0);
            String result = "";
            if (name.equals("back")) {
                activity.onBackPressed();
            } else {
                Method method = null;
                for (Method m : bridge.getClass().getMethods()) {
                    // Methods match on name and argument count only; when several match, the last
                    // one in getMethods() order wins.
                    if (m.getName().equals(name) && m.getParameterCount() == call.length() - 1) method = m;
                }
                Object[] args = new Object[call.length() - 1];
                for (int i = 0; i < args.length; i++) {
                    // In the example, loginByThird's first parameter is int, so 3 goes through
                    // getInt and the other three go through getString; org.json coerces between
                    // numbers and numeric strings either way.
                    args[i] = method.getParameterTypes()[i] == int.class ? call.getInt(i + 1) : call.getString(i + 1);
                }
                // A non-void result is appended to the echoed line as " -> value".
                if (method.getReturnType() != void.class) result = " -> " + method.invoke(bridge, args);
                else method.invoke(bridge, args);
            }
            // Runs what the call queued on the main looper before report looks at its effects.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + line + result);
            report(activity, webView);
        }
    }

    /**
     * These hold what the previous report saw, so each report prints only what changed since then.
     */
    private static String lastScript, lastClip;
    private static int lastOrientation;
    private static boolean finishing;

    /** Prints what the last call did. */
    private static void report(MainActivity activity, WebView webView) {
        if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next report sees only toasts raised by the next call.
        ShadowToast.reset();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // A call that evaluates the same script as the previous call prints nothing.
        if (script != null && !script.equals(lastScript)) System.out.println("  page ran: " + script);
        lastScript = script;
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // printed once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) System.out.println("  started: " + started.getAction() + " " + started.getData() + " " + started.getPackage() + " " + started.getExtras());
        if (activity.getRequestedOrientation() != lastOrientation) System.out.println("  orientation requested: " + activity.getRequestedOrientation());
        lastOrientation = activity.getRequestedOrientation();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String clip = cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
        // Copying the same text twice in a row prints it only the first time.
        if (clip != null && !clip.equals(lastClip)) System.out.println("  clipboard: " + clip);
        lastClip = clip;
        if (activity.isFinishing() && !finishing) System.out.println("  screen finishing");
        finishing = activity.isFinishing();
    }
}
