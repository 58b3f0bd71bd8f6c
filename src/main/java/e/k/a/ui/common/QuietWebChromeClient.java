/*
 * WebChromeClient for PrivateActivity whose constructor ignores the activity and whose progress
 * callback does nothing, so page load progress goes unreported.
 */
package e.k.a.ui.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valtavo.master.iranvpn.ui.PrivateActivity;

public class QuietWebChromeClient extends WebChromeClient {
    public QuietWebChromeClient(PrivateActivity browser) {
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
