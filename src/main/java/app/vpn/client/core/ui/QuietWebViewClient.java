package app.vpn.client.core.ui;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtavo.master.iranvpn.ui.PrivateActivity;

/**
 * Takes down the browser's loading dialog once the page has finished, whether it loaded or failed
 * (onPageFinished follows a failed load too). Load errors are not shown to the user.
 */
public class QuietWebViewClient extends WebViewClient {
    public final PrivateActivity browser;

    public QuietWebViewClient(PrivateActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Dialog dialog = browser.loadingDialog;
        if (dialog != null && dialog.isShowing() && !browser.isFinishing()) {
            dialog.dismiss();
        }
    }
}
