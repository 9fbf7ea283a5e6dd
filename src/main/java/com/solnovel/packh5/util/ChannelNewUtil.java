/*
 * Opens the installed APK file as a zip and returns the trimmed UTF-8 text of its META-INF/channel
 * entry.
 */
package com.solnovel.packh5.util;

import android.content.Context;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelNewUtil {
    /**
     * 读取打包工具写入APK的渠道信息(META-INF/channel)，没有时返回""
     */
    public static String getChannel(Context context) {
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = zip.getEntry("META-INF/channel");
            return entry == null ? "" : new String(zip.getInputStream(entry).readAllBytes(), "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }
}
