// Stand-in for the JPush push client, which no registry serves: there is no push server here, so it only logs.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        Log.i("JPush", "push stand-in started for " + context.getPackageName() + (debug ? " (debug)" : ""));
    }
}
