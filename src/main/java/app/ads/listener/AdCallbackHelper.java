/*
 * Static helpers that take an ad event listener; both bodies are empty, so calls have no effect.
 */
package app.ads.listener;

public final class AdCallbackHelper {

    public static void dispatchAdEvent(AdEventListener listener) {
    }


    public static void dispatchAdErrorEvent(AdEventListener listener, int errorCode) {
    }
}
