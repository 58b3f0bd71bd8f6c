/*
 * Captures how the app was installed and reports it to a backend. onReceive picks a path from the
 * installed Play Store version code. Below a fixed threshold it reads the "referrer" extra from
 * the broadcast; otherwise it opens an InstallReferrerClient, whose listener calls reportReferrer.
 * Both paths hand the text to uploadReferrer. The preferences "app.install.referer" and
 * "app.install.flag" keep a pending value or a failed query across launches, and
 * restorePendingReferrer retries from them.
 */
package com.valtavo.master.iranvpn.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import app.referrer.ReferrerReceiver;
import app.vpn.model.ClientInfo;
import app.vpn.model.ConnectStatus;
import app.vpn.network.AppHelper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver {
    /**
     * Kept so the asynchronous listener path can later pass the same context and intent to
     * ReferrerReceiver.
     */
    public Intent intent;
    public Context context;

    public String tag = "VPN_REF";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays -1 when the Play Store package is missing, which sends the flow down the
        // broadcast-extra path.
        int playVer = -1;
        try {
            PackageInfo vi = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            playVer = vi.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.context = context;
        this.intent = intent;

        // Set before any upload because AppHelper's preference and network calls read this static
        // context.
        AppHelper.appContext = context.getApplicationContext();
        if (playVer < 80837300) {
            try {
                String referrerString = intent.getStringExtra("referrer");
                Log.w(tag, "refer: " + referrerString);
                if (!TextUtils.isEmpty(referrerString)) {
                    String decoded = URLDecoder.decode(referrerString, "utf-8");
                    uploadReferrer(decoded);
                }
                // Runs even when the extra is empty; anything thrown here or while decoding is
                // only printed.
                new ReferrerReceiver().onReceive(context, intent);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        } else {
            startReferrerConnection();
        }
    }

    public final void startReferrerConnection() {
        try {
            // context is set only by onReceive, so calling this on a fresh instance just prints
            // the exception.
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(referrerListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public InstallReferrerStateListener referrerListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    Log.w(tag, "resp: ok");
                    reportReferrer();
                    break;
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    Log.w(tag, "resp: unavailable");
                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    Log.w(tag, "resp: not supported");
                    break;
            }
            // The connection is ended after every response code, including codes not listed.
            referrerClient.endConnection();
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {

        }
    };

    public InstallReferrerClient referrerClient;
    public final void reportReferrer() {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String msg = response.getInstallReferrer();
            // Example: referrer "utm_source=x" with click 100 and install 105 becomes
            // "utm_source=x&clickSeconds=100&installSeconds=105".
            msg += "&clickSeconds=" + response.getReferrerClickTimestampSeconds();
            msg += "&installSeconds=" + response.getInstallBeginTimestampSeconds();
            Log.w(tag, "msg: " + msg);
            // Saved before the upload so a failed post leaves it for restorePendingReferrer.
            AppHelper.savePreference("app.install.referer", msg);
            uploadReferrer(msg);
        } catch (Exception ex) {
            // Marks the query as failed, so a later restorePendingReferrer reruns onReceive
            // instead of uploading stored text.
            AppHelper.savePreference("app.install.flag", true);
            ex.printStackTrace();
        }

        try {
            new ReferrerReceiver().onReceive(context, intent);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public final void uploadReferrer(String msg) {
        // The post runs on the io scheduler; only a reply with status 1 clears both preferences,
        // while other statuses and errors keep them for a retry.
        AppHelper.postEncoded("s/gpch", new ClientInfo(0L, msg), ConnectStatus.class)
                .subscribeOn(Schedulers.io())
                .subscribe((response) -> {
                    Log.w(tag, "up: ok=" + response.status);
                    if (response.status == 1) {
                        AppHelper.savePreference("app.install.referer", "");
                        AppHelper.savePreference("app.install.flag", false);
                    }
                }, (ex) -> {
                    Log.w(tag, "up: fail");
                });
    }

    public static void restorePendingReferrer(Context context) {
        try {
            AppHelper.appContext = context.getApplicationContext();
            boolean queryFailed = AppHelper.readAppPreference("app.install.flag", false);
            InstallReferrerReceiver receiver = new InstallReferrerReceiver();
            // A failed earlier query takes priority over any stored referrer string.
            if (queryFailed) {
                receiver.onReceive(context, null);
            } else {
                String referrer = AppHelper.readAppPreference("app.install.referer", "");
                if (!TextUtils.isEmpty(referrer)) {
                    receiver.uploadReferrer(referrer);
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }
}
