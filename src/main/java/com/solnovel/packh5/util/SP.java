/*
 * Wraps one private preferences file named sp; init must run before getString or putString, which
 * otherwise use a null field.
 */
package com.solnovel.packh5.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SP {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * The editor is returned unsaved, so the caller must commit or apply it.
     */
    public static SharedPreferences.Editor putString(String key, String value) {
        return sp.edit().putString(key, value);
    }
}
