/*
 * Performs one GET for each subscription to the Observable built by fetchJson. Relative urls are
 * resolved against the same base as postEncoded, and FORCE_NETWORK bypasses any cache. A response
 * emits the body deserialized into type, or the raw body string when type is null. Transport
 * failures and setup exceptions go to onError; onComplete is not called.
 */
package app.vpn.network;

import app.vpn.config.FlowableHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

final class GetRequestSubscriber<T> implements ObservableOnSubscribe<T> {
    private final String url;
    private final Class<T> type;

    GetRequestSubscriber(String url, Class<T> type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
        try {
            final String finalUrl = url.trim();
            String urlReal = finalUrl.startsWith("http") ? finalUrl : "http://api.server.example:8859/" + finalUrl;
            // GET requests pass through ResponseDecodeInterceptor without body encoding or
            // response decoding, so the body arrives exactly as the server sent it.
            Request request = new Request.Builder().get().cacheControl(CacheControl.FORCE_NETWORK).url(urlReal).build();
            AppHelper.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    emitter.onError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (type != null) {
                        String rawResult = response.body().string();
                        Object newItem = FlowableHelper.deserialize(rawResult, type);
                        emitter.onNext((T) newItem);
                    } else {
                        String rawResult = response.body().string();
                        emitter.onNext((T) rawResult);
                    }

                }
            });
        } catch (Throwable e) {
            emitter.onError(e);
        }

    }
}
