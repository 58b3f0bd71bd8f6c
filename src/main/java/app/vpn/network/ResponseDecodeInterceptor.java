/*
 * Encodes outgoing request bodies and decodes responses for the shared client. URLs matching the
 * first host check, and every GET, pass through unchanged apart from an optional User-Agent
 * header. Other requests have their body re-encoded with FlowableHelper and are sent as POST, with
 * a saved token added for some endpoints. Non-empty response bodies are gunzipped and then, except
 * for "bookchap" URLs, decoded into text that replaces the body.
 */
package app.vpn.network;

import android.content.Context;
import android.text.TextUtils;

import app.vpn.config.FlowableHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ResponseDecodeInterceptor implements Interceptor {

    public ResponseDecodeInterceptor(Context context) {

    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        String url = origin.url().toString();
        // Plain substring tests on the full URL, so matching text anywhere in it, such as in a
        // query string, also counts.
        if (url.contains("google.com") || origin.method().equalsIgnoreCase("get")) {
            Request.Builder builder = origin.newBuilder();
            if (url.contains("ipinfo.io")) {
                builder.addHeader("User-Agent", "okhttp-okgo/sampleuser");
            }
            // builder.get() drops any body and forces the GET method.
            return chain.proceed(builder.get().build());
        }
        okio.Buffer buffer = new okio.Buffer();
        origin.body().writeTo(buffer);
        // For "bookchap" URLs packBody receives null instead of the encoded bytes.
        byte[] body = FlowableHelper.packBody(url.contains("bookchap") ? null : FlowableHelper.encodeBody(buffer.readByteArray()));
        RequestBody requestBody = RequestBody.create(origin.body().contentType(), body);

        // The rewritten request is always a POST carrying the original content type.
        Request.Builder builder = origin.newBuilder().post(requestBody);
        if ((url.contains("vlogout") || url.contains("configInfo"))) {
            // Uses the token saved under "cfg.token"; an empty value means no header is added.
            String token = AppHelper.readAppPreference("cfg.token", "");
            if (!TextUtils.isEmpty(token)) builder.addHeader("token", token);
        }
        Request newReq = builder.build();
        okhttp3.Response response = chain.proceed(newReq);
        ResponseBody responseBody = response.body();
        // bytes() consumes the original body, so a new body must be attached before returning.
        byte[] bytes = responseBody.bytes();
        // Non-empty bodies are assumed to be gzip; any other data makes GZIPInputStream throw an
        // IOException, which fails the call.
        if (bytes != null && bytes.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            GZIPInputStream gin = new GZIPInputStream(in);
            byte[] chunk = new byte[20 * 1024];
            int count;
            while ((count = gin.read(chunk)) >= 0) {
                out.write(chunk, 0, count);
            }
            gin.close();
            bytes = out.toByteArray();
        }
        String dataDecoded = null;

        if (!url.contains("bookchap")) {
            try {
                int length = bytes.length;
                // Swap the nibbles of the first byte, then undo the chained XOR
                bytes[0] = (byte) ((bytes[0] << 4) & 0xf0 | bytes[0] >> 4 & 0x0f);
                for (int i = 1; i < length; i++) {
                    // The previous byte is already decoded, so each output XORs with the prior
                    // plain byte. Example: 0x12, 0x34 gives 0x21 after the swap, then 0x34 ^ 0x21
                    // = 0x15. An empty array throws at bytes[0], which is caught and yields an
                    // empty body.
                    int cc = (bytes[i] & 0xff) ^ (bytes[i - 1] & 0xff);
                    bytes[i] = (byte) (cc & 0xff);
                }
                dataDecoded = new String(bytes, 0, length, "utf-8");
            } catch (Exception e) {
                dataDecoded = "";
            }
        }
        // For "bookchap" URLs dataDecoded stays null and the gunzipped bytes pass through as they
        // are. getBytes() uses the platform default charset, which is UTF-8 on Android.
        ResponseBody newBody = ResponseBody.create(responseBody.contentType(), dataDecoded != null ? dataDecoded.getBytes() : bytes);
        return response.newBuilder().body(newBody).build();
    }
}
