/*
 * Produces the app list for the per-app proxy screen when called. call() lists every package,
 * including uninstalled ones that kept their data, and wraps each one with an icon in a
 * ProxyAppInfo labelled through the activity's package manager. Each entry is marked selected from
 * the activity's allChecked flag or from AppPrefs' allowed set. The app's own package is then
 * dropped and the list is returned.
 */
package app.proxy.apps;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.vpn.config.AppPrefs;
import app.vpn.network.AppHelper;

import com.valtavo.master.iranvpn.ui.proxyapps.AppsManagerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class AppsLoader implements Callable {
    public final AppsManagerActivity activity;

    public AppsLoader(AppsManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call() throws Exception {
        List<ProxyAppInfo> apps = new ArrayList<ProxyAppInfo>();

        HashSet<String> allowedPackages = AppPrefs.getAllowedPackages();
        List<PackageInfo> pkgList;
        PackageManager pm = activity.getPackageManager();
        PackageManager lpm = AppHelper.appContext.getPackageManager();
        try {
            // also list packages that were uninstalled but kept their data
            pkgList = lpm.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } catch (Exception ignored) {
            // A failed listing leaves pkgList null, so call() returns an empty list instead of
            // throwing.
            pkgList = null;
        }

        if (pkgList != null) {
            for (PackageInfo info : pkgList) {
                // Packages whose application declares no icon resource (id 0) are skipped.
                if (info.applicationInfo.icon > 0) {
                    ProxyAppInfo app = new ProxyAppInfo();
                    app.packageInfo = info;
                    app.label = ("" + info.applicationInfo.loadLabel(pm));
                    // allChecked overrides the saved set, so every listed app starts selected.
                    if (activity.allChecked) {
                        app.selected = true;
                    } else {
                        app.selected = allowedPackages.contains(info.packageName);
                    }
                    apps.add(app);
                }
            }
            // leave this app itself out of the list
            String ownPackage = activity.getPackageName();
            // Iterator.remove avoids a ConcurrentModificationException while entries are deleted
            // inside the loop.
            for (Iterator<ProxyAppInfo> it = apps.iterator(); it.hasNext(); ) {
                if (ownPackage.equals(it.next().packageInfo.packageName)) {
                    it.remove();
                }
            }
        }

        return apps;
    }
}
