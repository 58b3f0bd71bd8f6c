/*
 * Plain Activity that loads a fixed privacy page into a WebView while showing a progress dialog.
 * onCreate enables JavaScript, DOM storage, databases, file and content access, cache-first
 * loading and, on Lollipop and later, third-party cookies. It installs the web and chrome clients
 * before loading the page. Cookie syncing starts in onResume and stops in onPause, and the WebView
 * is destroyed in onDestroy.
 */
package com.valtavo.master.iranvpn.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valtavo.master.iranvpn.R;

import app.vpn.client.core.ui.QuietWebViewClient;
import e.k.a.ui.common.QuietWebChromeClient;
import e.k.a.ui.common.ProgressingDialog;

public class PrivateActivity extends Activity {

    public WebView webView;
    public Dialog loadingDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_private);

        webView = findViewById(R.id.webview);

        //显示加载动画
        loadingDialog = new ProgressingDialog(this);
        loadingDialog.show();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, so an updated page
        // appears only after a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }

        // The clients are set before loadUrl, so the first load already goes through them.
        webView.setWebViewClient(new QuietWebViewClient(this));
        webView.setWebChromeClient(new QuietWebChromeClient(this));
        setupExtras();
        webView.loadUrl("http://www.app-site.example/privacy/");
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // destroy is called before the field is nulled so that the WebView releases its
            // resources.
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of BACK finishes the screen, so back never walks the WebView
        // history.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back key pressed
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        // createInstance must run before getInstance is used; it is repeated on every resume.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    public final void setupToolbar() {

    }

    public final void setupExtras() {

    }
}
