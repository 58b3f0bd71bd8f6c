/*
 * Keeps a foreground notification up while the VPN is disconnected and removes it once connected.
 * onCreate goes to the foreground with a notification that opens SplashActivity, then polls
 * VpnManager on the shared static handler until a connection appears, when the service stops
 * itself. restartIfNotConnected starts the service again after a short delay when the VPN is down
 * and the service is not running. ensureHandler must create the static handler before onCreate or
 * restartIfNotConnected runs.
 */
package com.valtavo.master.iranvpn.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.SplashActivity;

import app.vpn.connect.VpnManager;

import java.util.List;

public class PlaceHolderService extends Service {

    /**
     * Shared by every instance and by the static restart; it binds to the looper of the thread
     * that first calls ensureHandler.
     */
    public static Handler handler;

    public Runnable connectionCheck;

    public static void ensureHandler() {
        // Locking on the class makes concurrent first callers create only one handler.
        synchronized (PlaceHolderService.class) {
            if (null == handler) {
                handler = new Handler();
            }
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate() {
        super.onCreate();

        try {
            // The hash code serves as the notification id; any failure to enter the foreground is
            // swallowed and polling still starts.
            startForeground(this.hashCode(), buildNotification());
        } catch (Throwable ignored) {
        }

        // First check after 10 s, then every 5 s. Once connected it drops the notification and
        // stops. The check ends with the service.
        connectionCheck = new Runnable() {
            @Override
            public void run() {
                if (VpnManager.instance.isConnected()) {
                    handler.removeCallbacks(this);
                    stopForeground(true);
                    stopSelf();
                } else {
                    handler.postDelayed(this, 5000);
                }
            }
        };
        handler.postDelayed(connectionCheck, 10000);
    }

    @Override
    public void onDestroy() {
        // Drops a pending check so it cannot fire after the service is destroyed.
        handler.removeCallbacks(connectionCheck);
        super.onDestroy();
    }

    /**
     * After 500 ms, if still disconnected and this service is not among the listed running ones,
     * starts it in the foreground. At most 200 running services are listed.
     */
    public static void restartIfNotConnected(Context context) {
        handler.postDelayed(() -> {
            try {
                if (!VpnManager.instance.isConnected()) {
                    String pkgName = context.getPackageName();
                    ActivityManager activityManager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(200);
                    boolean found = false;
                    if (serviceList.size() > 0) {
                        for (int i = 0; i < serviceList.size(); i++) {
                            // Matches on the full component name with this package, so a service
                            // of the same class in another package is not counted.
                            if (new ComponentName(pkgName, PlaceHolderService.class.getName()).equals(serviceList.get(i).service)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        Intent startService = new Intent(context, PlaceHolderService.class);
                        // ContextCompat picks startForegroundService on API 26 and later and
                        // startService below; the new instance enters the foreground in onCreate.
                        ContextCompat.startForegroundService(context, startService);
                    }
                }
            }catch (Exception ignored) {
            }
        }, 500);
    }

    public final Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.speed_vpn_off))
                .setContentText(getString(R.string.network_risk));

        Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance with the sound cleared on the channel makes the notification show
            // silently on API 26 and later.
            NotificationChannel channel = new NotificationChannel("placeholder", "placeholder_service", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notifyManager.createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent instead
        // of keeping the old ones.
        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it, so restartIfNotConnected is
        // the way it comes back.
        return START_NOT_STICKY;
    }
}
