/*
 * Static helpers shared across the app: package version lookup, per-UID traffic counters, VPN
 * interface detection, shell commands, typed shared-preference access, activity and intent
 * launching, and HTTP calls. The static appContext must be set through setAppContext, and
 * httpClient must be built by initClient, before any method that reads them is called. Network
 * work goes one of three ways. fetchJson and postEncoded wrap an asynchronous OkHttp call in an
 * RxJava Observable subscribed on the io scheduler. sendWithRetry runs ByteRequester on its own
 * thread and hands the bytes to a ResultCallback through MainThreadCallback.
 */
package app.vpn.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.valtavo.master.iranvpn.R;

import app.vpn.config.FlowableHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppHelper {

    /**
     * Application context read by the version, traffic, preference, Android id and email helpers;
     * it is assigned only through setAppContext.
     */
    public static Context appContext;
    /**
     * Shared client whose ResponseDecodeInterceptor rewrites non-GET bodies and decodes their
     * responses. fetchJson, postEncoded and GetRequestSubscriber use it as built, while
     * ByteRequester uses a copy without that interceptor. It stays null until initClient runs.
     */
    public static OkHttpClient httpClient;

    public static void initClient(Context context){
        // One 45-second limit covers the whole call, with the same limit applied separately to
        // connect, read and write.
        httpClient = new OkHttpClient.Builder().addInterceptor(new ResponseDecodeInterceptor(context)).callTimeout(45, TimeUnit.SECONDS).connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS).writeTimeout(45,TimeUnit.SECONDS).build();
    }

    /**
     * Returns the manifest versionName, or an empty string when the lookup throws, including the
     * NullPointerException raised when appContext is not yet set.
     */
    public static String getVersionName() {
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same lookup as getVersionName but for versionCode; -1 marks a failed lookup.
     */
    public static int getVersionCode() {
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Bytes received under this app's UID as reported by TrafficStats. UNSUPPORTED (-1) is mapped
     * to 0, so callers never see a negative reading.
     */
    public static long getRxBytes() {
        long ret = TrafficStats.getUidRxBytes(appContext.getApplicationInfo().uid);
        if (ret == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return ret;
    }

    /**
     * Transmit counterpart of getRxBytes, with the same mapping of UNSUPPORTED to 0.
     */
    public static long getTxBytes() {
        long ret = TrafficStats.getUidTxBytes(appContext.getApplicationInfo().uid);
        if (ret == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return ret;
    }

    /**
     * Builds a five-line text block. Brand and model are appended with no separator, so brand
     * "acme" and model "X1" print as "acmeX1".
     */
    public static String getDeviceInfo() {
        return new StringBuffer()
                .append("VerCode: ").append(getVersionCode()).append("\n")
                .append("VerName: ").append(getVersionName()).append("\n")
                .append("Manufacturer: ").append(Build.MANUFACTURER).append("\n")
                .append("Brand/Model: ").append(Build.BRAND).append(Build.MODEL).append("\n")
                .append("System Ver: ").append(Build.VERSION.RELEASE).toString();
    }

    /**
     * Reports a VPN only when an interface named tun0 or ppp0 is up and has at least one address.
     * Interfaces that are down or have no address are skipped, and any exception during
     * enumeration yields false.
     */
    public static boolean isVpnConnected() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    // Runs the command in a shell with the system library path set
    public static String runCommand(String command) {
        // The prefix sets LD_LIBRARY_PATH for this one command only, so the command resolves
        // libraries from the vendor and system library directories.
        String cmds = "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* " + command;
        return callRunCommand(cmds);
    }


    /**
     * Writes each non-null string as one line to a single sh process, then sends exit and waits
     * for it to finish. It returns the joined stdout when the exit status is 0, otherwise the
     * joined stderr; lines are concatenated without separators. It returns "" for no commands, or
     * when the process never started, because errorMsg is then still null.
     */
    private static String callRunCommand(String... commands) {
        if (commands.length == 0)
            return "";

        int status = -1;
        Process process = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        try {
            // A plain sh rather than su, so commands run with the app's own privileges.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String cmd : commands) {
                if (cmd != null) {
                    os.write(cmd.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // Closing the shell with exit is what lets waitFor below return.
            os.writeBytes("exit\n");
            os.flush();
            status = process.waitFor();
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Example: ping exits 0 when replies arrive, giving its stdout; with no reply it exits 1,
        // giving its stderr, which may be empty. A status left at -1 by an exception gives "" when
        // errorMsg was never built.
        return status == 0 ? successMsg.toString() : errorMsg == null ? "" : errorMsg.toString();
    }


    /**
     * Loads the internal Window styleable array by reflection and calls the hidden
     * ActivityInfo.isTranslucentOrFloating on it. Any failure, such as the platform denying access
     * to those members, leaves the result false.
     */
    public static boolean isWindowTranslucent(Context context) {
        boolean translucent = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field field = styleableClass.getField("Window");
            // obtainStyledAttributes resolves the Window attributes against the context's current
            // theme, so the answer reflects that context's theme.
            TypedArray typedArray = context.obtainStyledAttributes((int[]) field.get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            translucent = (Boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return translucent;
    }


    /**
     * Runs on a new thread and makes up to retries attempts, or 3 when retries is zero or
     * negative. An attempt fails when ByteRequester returns null (a non-2xx status) or throws.
     * Results are delivered through MainThreadCallback, which posts them to the main thread when
     * the caller's thread mode is 1.
     */
    public static void sendWithRetry(final String url, final String method, final HttpRequest data, final int retries, final ResultCallback resultCallback) {
        Thread th = new Thread(new Runnable() {
            public void run() {
                int count = 0;
                byte[] res = null;
                int retriesTemp = retries;
                MainThreadCallback callback = new MainThreadCallback(resultCallback);
                if (retriesTemp <= 0) retriesTemp = 3;
                do {
                    try {
                        res = new ByteRequester().request(url, method, data);
                        if (res != null) break;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    count++;
                    // After failure number n the thread sleeps n*5 seconds unless that was the
                    // last attempt. With three attempts it sleeps 5 s after the first, 10 s after
                    // the second, and not at all after the third.
                    if (retriesTemp - count > 0) {
                        FlowableHelper.sleep(count * 5 * 1000);
                    }
                } while (count < retriesTemp);
                try {
                    // A successful attempt breaks out before count is incremented, so count stays
                    // below retriesTemp. After the last failure count equals retriesTemp, which
                    // selects the error branch.
                    if (count < retriesTemp && res != null) {
                        callback.onSuccess(res);
                    } else {
                        callback.onError(null, "3 times fails");
                    }
                } catch (Exception e) {
                    // Reached when the caller's onSuccess throws while called directly on this
                    // thread (thread mode other than 1); the same callback then gets onError with
                    // that exception.
                    callback.onError(e, "fail");
                }
            }
        });
        th.start();
    }

    /**
     * Any lookup error, including NameNotFoundException, is read as "not installed".
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = appContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            installed = true;
        } catch (Throwable e) {
            installed = false;
        }
        return installed;
    }

    public static <T> Observable<T> fetchJson(String url, final Class<T> clazz) {
        // Each subscription issues a fresh GET. subscribeOn(io) only moves the request setup onto
        // an io thread; items are emitted from OkHttp's callback thread.
        return Observable.create(new GetRequestSubscriber<T>(url, clazz)).subscribeOn(Schedulers.io());
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        String expression = "^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) isValid = true;
        return isValid;
    }

    public static float pingLatency(String ip, boolean useAverage) {
        // 1000 ms is the result whenever the host is rejected, ping prints nothing, or no time can
        // be parsed.
        float out_time = 1000;
        // Only plain host names and addresses may reach the shell
        if (ip == null || !ip.matches("[\\w.:\\-]+")) {
            return out_time;
        }
        String result = "";
        if (useAverage) {
            // Average mode sends two probes 0.2 s apart, each waiting at most 1 s for a reply; the
            // other mode sends a single probe.
            result = runCommand("ping -c 2 -i 0.2 -W 1 " + ip);
        } else {
            result = runCommand("ping -c 1 -i 0.2 -W 1 " + ip);
        }
        if (!TextUtils.isEmpty(result)) {
            // First takes the first per-reply "time=" value, for example "time=12.3 ms" gives
            // 12.3.
            Pattern pTime = Pattern.compile("time\\s*=\\s*([\\d\\.]+)\\s*ms");
            Matcher mTime = pTime.matcher(result);
            if (mTime.find()) {
                String tim = mTime.group(1);
                out_time = Float.parseFloat(tim);
            }
            if (useAverage) {
                // Prefers the avg field, group 2, of the min/avg/max summary: "=
                // 10.1/12.3/14.5/2.2 ms" gives 12.3. When no summary is found, the first reply
                // time stays.
                pTime = Pattern.compile("=\\s*([\\d\\.]+)/([\\d\\.]+)/([\\d\\.]+)/.*\\s*ms");
                mTime = pTime.matcher(result);
                if (mTime.find()) {
                    String tim = mTime.group(2);
                    out_time = Float.parseFloat(tim);
                }
            }
        }
        return out_time;
    }


    /**
     * The runtime type of defaultValue picks the getter; a null or unsupported default yields
     * null. If the stored value has another type, the getter's ClassCastException is caught and
     * defaultValue is returned.
     */
    public static Object readPreference(Context ctx, String prefsName, String key, Object defaultValue) {
        Object value = defaultValue;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (defaultValue instanceof Integer) {
                value = prefs.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                value = prefs.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof String) {
                value = prefs.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Float) {
                value = prefs.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                value = prefs.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Set) {
                value = prefs.getStringSet(key, (Set<String>) defaultValue);
            } else {
                value = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Object readDefaultPreference(Context ctx, String key, Object defaultValue) {
        // Reads from "app_vpn2", the same file used by readAppPreference and savePreference.
        return readPreference(ctx, "app_vpn2", key, defaultValue);
    }

    public static <T> T readAppPreference(String key, T defaultValue) {
        // Unchecked cast: T must match defaultValue's type. For example,
        // readAppPreference("cfg.token", "") returns the stored String, or "" when none is stored.
        return (T) readPreference(appContext, "app_vpn2", key, defaultValue);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void openActivityForResult(Activity context, Class clz, int reqCode) {
        Intent myIntent = new Intent(context, clz);
        // The result arrives in this activity's onActivityResult with reqCode.
        context.startActivityForResult(myIntent, reqCode);
    }

    public static void openActivity(Context context, Class clz) {
        Intent intent = new Intent(context, clz);
        // No NEW_TASK flag is added, so this suits Activity contexts; openActivityNewTask covers
        // other contexts.
        context.startActivity(intent);
    }

    public static void openActivityNewTask(Context context, Class clz) {
        Intent intent = new Intent(context, clz);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // Activity, for example from the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Substitutes "-1" when the read throws or returns null or empty text, so callers always
     * receive a non-empty string.
     */
    public static String getAndroidId() {
        String id = "-1";
        try {
            id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            id = "-1";
        }
        if (id == null || TextUtils.isEmpty(id)) id = "-1";
        return id;
    }


    public static void savePreference(String key, Object value) {
        writePreference(appContext, "app_vpn2", key, value);
    }

    /**
     * The runtime type of value picks the setter; a null or unsupported type writes nothing,
     * though commit still runs. A Set is stored as a string set, so its elements must be Strings.
     * commit writes synchronously, blocking the calling thread until the write finishes.
     */
    public static void writePreference(Context ctx, String prefsName, String key, Object value) {
        try {
            SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, value.toString());
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set) value);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMarket(Context ctx, String packageName) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            marketIntent.setPackage("com.android.vending");
            if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(marketIntent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (webIntent.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(webIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI matches only email apps. NEW_TASK is set because appContext
     * is not assumed to be an Activity. When no app handles the intent, a toast is shown instead.
     */
    public static void sendEmail(String mail, String title, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + mail));
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(appContext, R.string.no_email_app,
                    Toast.LENGTH_LONG).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback used by sendWithRetry. getThreadMode returning 1 asks for delivery on the main
     * thread; any other value keeps delivery on the worker thread.
     */
    public interface ResultCallback {
        void onSuccess(byte[] res);

        void onError(Throwable e, String msg);

        int getThreadMode();
    }

    /**
     * Wrapper that applies the wrapped callback's thread mode to each call. A null wrapped
     * callback turns every call into a no-op and reports mode 0.
     */
    public static class MainThreadCallback implements ResultCallback {
        public ResultCallback callback;
        public Handler handler;

        public MainThreadCallback(ResultCallback callback) {
            this.callback = callback;
            // Bound to the main looper, so posted runnables run on the UI thread whichever thread
            // builds this wrapper.
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public int getThreadMode() {
            return callback != null ? callback.getThreadMode() : 0;
        }

        @Override
        public void onError(final Throwable err, final String msg) {
            if (callback != null) {
                if (getThreadMode() == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(err, msg);
                        }
                    });
                } else {
                    callback.onError(err, msg);
                }
            }

        }

        @Override
        public void onSuccess(final byte[] response) {
            if (callback != null) {
                if (getThreadMode() == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } else {
                    callback.onSuccess(response);
                }
            }
        }
    }


    /**
     * Serializes body with FlowableHelper and POSTs it as application/octet-stream through
     * httpClient, whose interceptor then encodes the bytes. Each response emits one deserialized
     * item and failures emit the IOException; onComplete is never called.
     */
    public static <U, T> Observable<T> postEncoded(final String url, final U body, final Class<T> type) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                String postBody = FlowableHelper.serialize(body);
                byte[] dataByte = null;
                try {
                    if (postBody != null) {
                        dataByte = postBody.getBytes("utf-8");
                    }
                } catch (Throwable e) {

                }
                final String finalUrl = url.trim();
                // Any url beginning with "http", including https, is used as given. Others are
                // appended to the fixed API base, so "user/login" becomes the base followed by
                // "user/login".
                String urlReal = finalUrl.startsWith("http") ? finalUrl : "http://api.server.example:8859/" + finalUrl;
                MediaType mediaType = MediaType.parse("application/octet-stream");
                RequestBody requestBody = RequestBody.create(mediaType, dataByte);
                Request request = new Request.Builder().url(urlReal).post(requestBody).build();
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is deserialized whatever the HTTP status.
                        String rawResult = response.body().string();
                        Object newItem = FlowableHelper.deserialize(rawResult, type);
                        emitter.onNext((T) newItem);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * Plain request (no wire codec) through httpClient without its ResponseDecodeInterceptor;
     * gives the body of a successful answer, else null.
     */
    public static class ByteRequester {
        public byte[] request(String url, String method, HttpRequest data) throws IOException {
            // newBuilder copies the client's settings and its interceptor list, so removing the
            // interceptor here leaves httpClient's own list unchanged.
            OkHttpClient.Builder plain = httpClient.newBuilder();
            plain.interceptors().removeIf(i -> i instanceof ResponseDecodeInterceptor);
            Request.Builder builder = new Request.Builder().url(url)
                    .method(method, data == null ? null : RequestBody.create(null, data.body));
            if (data != null) {
                // headers() replaces the builder's whole header set with data's headers.
                builder.headers(Headers.of(data.headers));
            }
            // try-with-resources closes the response after the body has been read.
            try (Response response = plain.build().newCall(builder.build()).execute()) {
                return response.isSuccessful() ? response.body().bytes() : null;
            }
        }
    }


}
