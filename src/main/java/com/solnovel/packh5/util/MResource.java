/*
 * Resolves a resource id from text such as "R.layout.activity_main", taking the second
 * dot-separated part as the type and the third as the name.
 */
package com.solnovel.packh5.util;

import android.content.Context;

public class MResource {
    /**
     * 按名字取资源id，name如 "R.layout.activity_main"
     */
    public static int getIdByName(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
