/*
 * Loads the URL in datas[0] into a WebView shown in a full-screen, title-less Dialog. When the
 * dialog is dismissed, the WebView is destroyed and the close is reported to the platform with
 * code 1 and an empty string. Only datas[0] is read.
 */
package com.wd.sports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wd.base.WDUtils;

/**
 * 充值页面: a full-screen dialog holding a WebView that loads datas[0]; closing it reports 1019.
 */
public class WebViewUtils {

    private static final String TAG = "WebViewUtils";

    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Activity activity, String[] datas) {
        Log.d(TAG, "--------WebViewUtils onCreate----- " + datas[0]);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在当前WebView内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(datas[0]);

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.d(TAG, "--------充值页面关闭-----");
                // Every way the dialog closes, the back key included, passes through here, so the
                // WebView is freed before the game is told.
                webView.destroy();
                WDUtils.callbackPlatform(1, "", WDUtils.ACTION_RETSTR_CALLBACK_ECC_PAY_CLOSE);
            }
        });
        dialog.show();
    }
}
