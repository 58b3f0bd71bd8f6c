/*
 * Works out the device's location and country from several sources and turns off VpnManager's
 * permission when a lookup points to China. initialize stores the context and a main-thread
 * handler, starts a CountryLoader thread, asks an IP-info flow for the country while the VPN is
 * down, sends a GET through ConfigWriter and builds an offscreen WebView. loadLocationPage loads a
 * location page there; when it finishes, injectHtmlParser passes the page body to ParseHtml.parse,
 * which extracts a form URL and two fields and posts them via postLocationForm. The JSON reply
 * goes to the EventBus under "local_info" and to the private file "localdata2", which
 * readCountryCode reads back.
 */
package com.valtavo.master.iranvpn.core;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtavo.master.iranvpn.data.LocalData2;
import com.valtavo.master.iranvpn.utils.proguard.IPublic;

import app.vpn.config.FlowableHelper;
import app.vpn.connect.ConfigWriter;
import app.vpn.connect.CountryLoader;
import app.vpn.connect.VpnManager;
import app.vpn.network.AppHelper;
import app.vpn.network.HttpRequest;
import app.vpn.core.common.network.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocationSingleton {
    public Context context;

    public boolean locationFound;

    public Handler handler;


    /**
     * Created at class load; initialize must run on it before loadLocationPage, postLocationForm
     * or readCountryCode, which use webView, handler and context.
     */
    public static LocationSingleton instance = new LocationSingleton();

    public WebView webView;
    public HashMap<String, String> countryNames;

    /**
     * JavaScript Interface. Web code can access methods in here
     * (as long as they have the @JavascriptInterface annotation)
     */
    public class ParseHtml implements IPublic {
        @JavascriptInterface
        public void parse(String html) {

            if (html == null) {
                return;
            }
            // Everything before the first occurrence of this prefix is cut off, so the match below
            // starts near the form URL.
            String toolsPrefix = "https://tools.ip2location.com/";
            int pos = html.indexOf(toolsPrefix);
            if (pos < 0) {
                return;
            }
            html = html.substring(pos);

            // Expects text shaped like URL', {name: digits, name: 'text'}; group 1 is the URL and
            // groups 2 to 5 two name/value pairs. Example: "<prefix>x', {a: 12, b: 'cd'}" yields
            // postData "a=12&b=cd". Group 5 is greedy, so it runs to the last quote before the
            // closing brace.
            String pattern = "(.*?)',\\s*\\{(\\w+):\\s*(\\d+),\\s*(\\w+):\\s*'(.*)'\\s*\\}";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(html);
            if (m.find()) {
                String url = m.group(1);
                String u1 = m.group(2);
                String u1v = m.group(3);
                String u2 = m.group(4);
                String u2v = m.group(5);

                // Because . does not cross line breaks, find() can match on a later line, so the
                // captured URL is checked against the prefix again.
                if (url == null || !url.startsWith(toolsPrefix)) {
                    return;
                }

                String postData = u1 + "=" + u1v + "&" + u2 + "=" + u2v;
                forwardLocation(url, postData);
            }

        }
    }

    private void forwardLocation(String url, String content) {

        postLocationForm(url, content);
    }

    private void onPageLoaded(final WebView webView) {
        injectHtmlParser(webView);
    }

    public LocationSingleton initialize(Context ctx) {
        try {
            context = ctx;
            handler = new Handler(Looper.getMainLooper());

            Thread thread1 = new Thread(new CountryLoader(this));
            thread1.start();

            // Runs only while disconnected; inside the callback the country is saved only if
            // AppHelper still reports no VPN.
            if (!VpnManager.instance.isConnected()) {
                FlowableHelper.fetchIpInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ipc) -> {
                        try {
                            String code = ipc.country.toLowerCase();
                            if (!AppHelper.isVpnConnected()) {
                                AppHelper.savePreference("app.local.country", code);
                            }
                            // Uses contains rather than equals, so any code holding "cn" clears
                            // the permission; errors in the callback are ignored.
                            if (code.contains("cn")) {
                                VpnManager.instance.setPermitted(false);
                            }
                        } catch (Exception ignored) {
                        }
                    }, (ex) -> {
                    });
            }


            // read but not used here
            String statusUrl = (String) AppHelper.readDefaultPreference(context, "git.client.status", "http://collector.example:8858/collect");
            // A stored preference, when present, replaces the default address; the response is
            // handled by a ConfigWriter that holds this singleton.
            AppHelper.sendWithRetry((String) AppHelper.readDefaultPreference(context, "git.client.local", "http://geo.example:9091/util/ip2loc"), "GET", null, 0, new ConfigWriter(this));

            webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            // JavaScript must be on for injectHtmlParser, and the bridge name "parserObj" must
            // match the name used in the injected script.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            // Cached copies are served before the network is tried, so a repeat load may show an
            // earlier page.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.addJavascriptInterface(new ParseHtml(), "parserObj");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, String url) {
                    onPageLoaded(view);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }

                // Returning true cancels every navigation the page starts, keeping the WebView on
                // the page loadLocationPage chose.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return true;
                }
            });

        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return this;
    }

    public final void postLocationForm(String url, String formData) {
        HttpRequest request = new HttpRequest(formData.getBytes());
        request.headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        request.headers.put("Accept", "application/json, text/javascript, */*; q=0.01");

        AppHelper.sendWithRetry(url, "POST", request, 1, new AppHelper.ResultCallback() {
            @Override
            public void onSuccess(byte[] content) {
                String data = new String(content);
                final LocalData2 info = FlowableHelper.fromJson(data, LocalData2.class);
                // The store is posted to the main-thread handler created in initialize.
                handler.post(() -> EventBus.instance.store("local_info", info));

                try {
                    // A null info or missing country name throws here and is caught, which also
                    // skips writing the file.
                    if (info.getCountryName().equals("China")){
                        VpnManager.instance.setPermitted(false);
                    }
                    // MODE_PRIVATE replaces any earlier "localdata2", the file readCountryCode
                    // parses.
                    FileOutputStream output = context.openFileOutput("localdata2", Context.MODE_PRIVATE);
                    FlowableHelper.writeToStream(output, info, false);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable err, String response) {
                // On failure the shared "local_info" entry is reset to null on the main thread.
                handler.post(LocationSingleton::clearLocalInfo);
            }

            @Override
            public int getThreadMode() {
                return 0;
            }
        });
    }

    public final void injectHtmlParser(WebView view) {
        // The script hands the body's innerHTML to the bridge registered in initialize; its return
        // value is ignored.
        view.evaluateJavascript("javascript: var bodystr = document.getElementsByTagName(\"body\")[0].innerHTML; parserObj.parse(bodystr);",
                new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                    }
                });
    }


    public static void clearLocalInfo() {
        try {
            EventBus.instance.store("local_info", null);
        } catch (Throwable ignored) {
        }
    }

    public void loadLocationPage() {
        // Loads only when no VPN is up, and does nothing before initialize has built the WebView.
        if (!AppHelper.isVpnConnected()) {
            if (webView != null) {
                webView.loadUrl("https://www.ip2location.com/");
            }
        }
    }



    public int readCountryCode() {
        int countryCode = 0;
        try {
            FileInputStream input = context.openFileInput("localdata2");
            LocalData2 local = (LocalData2) FlowableHelper.readFromStream(input, false);

            if (null != local) {
                // Takes the digits between the first "(" and the first ")"; for example an area
                // code "(98) 21" gives 98.
                String code = local.getAreaCode();
                int pos = code.indexOf("(");
                if (pos >= 0) {
                    int end = code.indexOf(")");
                    if (end >= 0) {
                        countryCode = Integer.parseInt(code.substring(pos + 1, end));
                    }
                }
            }

            // Falls back to the network country ISO only on GSM phones; otherwise "0" leaves the
            // result at 0. Any exception is printed and the value reached so far is returned.
            if (countryCode == 0) {
                String sim = "0";
                try {
                    TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        sim = telephony.getNetworkCountryIso();
                    }
                } catch (Throwable ignored) {
                }
                countryCode = Integer.parseInt(sim);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return countryCode;
    }

}
