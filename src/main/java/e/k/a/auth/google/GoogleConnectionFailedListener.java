/*
 * Receives connection failures from the Google API client built by GoogleSignInHelper, but the
 * constructor and callback both ignore their arguments, so a failure produces no sign-in result.
 */
package e.k.a.auth.google;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    public GoogleConnectionFailedListener(GoogleSignInHelper helper) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }
}
