package e.k.a.auth.google;

import com.google.android.gms.common.ConnectionResult;

/**
 * Passed to the client builder in GoogleSignInHelper; the helper argument is not kept.
 */
public class GoogleConnectionFailedListener implements e.h.a.b.d.i.c_2.c_3 {
    public GoogleConnectionFailedListener(GoogleSignInHelper helper) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        result.r();
        result.s();
    }
}
