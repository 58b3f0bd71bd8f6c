/*
 * Mutable row model holding a package, its display label and whether it is checked in the list.
 */
package app.proxy.apps;

import android.content.pm.PackageInfo;

public final class ProxyAppInfo {
   public PackageInfo packageInfo;
   public String label;
   public boolean selected;
}
