/*
 * Single-screen host that loads the H5 home page in an X5 WebView and passes lifecycle and
 * back-key events to the view. It builds the URL from a stored base plus login and agent query
 * parameters. It registers with AppManager so a global exit can close it, and SP.init runs before
 * any stored value is read.
 */
package com.solnovel.packh5;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.solnovel.packh5.util.AppManager;
import com.solnovel.packh5.util.MResource;
import com.solnovel.packh5.util.SP;

public class MainActivity extends AppCompatActivity {

    private X5WebView mWebView;
    private String homeUrl;
    /**
     * Static, so the last press time outlives the activity within the process; starting at 0 means
     * the first press always shows the prompt.
     */
    private static long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Layout and view ids are looked up by resource name through MResource, not through R
        // constants.
        setContentView(MResource.getIdByName(this, "R.layout.activity_main"));
        AppManager.getInstance().addActivity(this);
        SP.init(this);
        // The first run seeds the stored URL from the home_url string; later runs reuse whatever
        // is stored.
        if (TextUtils.isEmpty(SP.getString("sp_key_url"))) {
            SP.putString("sp_key_url", getString(MResource.getIdByName(this, "R.string.home_url"))).commit();
        }

        mWebView = findViewById(MResource.getIdByName(this, "R.id.x5_webView"));
        //获取url
        homeUrl = SP.getString("sp_key_url");
        if (!TextUtils.isEmpty(homeUrl) && !homeUrl.contains("?")) {
            homeUrl += "?login_type=1";
        }
        if (!TextUtils.isEmpty(Constant.HS_SUB_AGENT)) {//小心拼接参数
            // agentId is the text after the last underscore, or the whole value when there is
            // none, because lastIndexOf gives -1.
            String agentId = Constant.HS_SUB_AGENT.substring(Constant.HS_SUB_AGENT.lastIndexOf("_") + 1, Constant.HS_SUB_AGENT.length());
            homeUrl += homeUrl.contains("?") ? "&" : "?";
            homeUrl += "agent_id=" + agentId + "&agent-ch_sub=" + Constant.HS_SUB_AGENT;
        }
        mWebView.loadUrl(homeUrl); //加载url
    }

    @Override
    public void onBackPressed() {
        // Web history is used first; the double-press rule applies only on the first page. Presses
        // at 10000 and 11000 ms exit (gap 1000 ≤ 1500), while a press at 12000 instead shows the
        // prompt again and restarts the window.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            //判断两次点击的间隔，如果小于1.5秒则退出程序
            if ((System.currentTimeMillis() - lastBackPressTime) > 1500) {
                //显示消息
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                AppManager.getInstance().exit();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        // Cleared after destroy so the destroyed view is not used again.
        mWebView = null;
    }

}
