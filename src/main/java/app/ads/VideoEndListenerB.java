/*
 * Video lifecycle callback whose end-of-video handler does only what the base class does.
 */
package app.ads;

import com.google.android.gms.ads.VideoController;

public final class VideoEndListenerB extends VideoController.VideoLifecycleCallbacks {
    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
