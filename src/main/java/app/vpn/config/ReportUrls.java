/*
 * Holds status and location report URLs; the nested saver writes each URL to the "app_vpn2"
 * preferences only when it is non-empty and differs from the built-in default.
 */
package app.vpn.config;

import android.content.Context;
import android.text.TextUtils;

import app.vpn.network.AppHelper;

public final class ReportUrls {
    public String localUrl;
    public String statusUrl;

    public static class UrlSaver {
        public String statusUrl;
        public String localUrl;

        // saves only the urls that differ from the built-in defaults
        public void save(Context context) {
            // An empty or default value leaves any override stored earlier untouched rather than
            // clearing it.
            if (!TextUtils.isEmpty(statusUrl) && !"http://status.example:8858/collect".equals(statusUrl)) {
                AppHelper.writePreference(context, "app_vpn2", "git.client.status", statusUrl);
            }

            if (!TextUtils.isEmpty(localUrl) && !"http://location.example:9091/util/ip2loc".equals(localUrl)) {
                AppHelper.writePreference(context, "app_vpn2", "git.client.local", localUrl);
            }
        }
    }
}
