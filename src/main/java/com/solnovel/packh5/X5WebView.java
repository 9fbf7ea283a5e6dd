/*
 * Tencent X5 web view for the page: JavaScript is on, links open inside this view, and an
 * H5JsInterface is exposed to page scripts as h5app.
 */
package com.solnovel.packh5;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    /**
     * 页面中调用的js对象名
     */
    public static final String JS_NAME = "h5app";

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient()); //在本webview内打开链接
        // Inflating this view with a non-Activity context throws ClassCastException at this cast.
        addJavascriptInterface(new H5JsInterface((Activity) context, this, "app"), JS_NAME);
    }
}
