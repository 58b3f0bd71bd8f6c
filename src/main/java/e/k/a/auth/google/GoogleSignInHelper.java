/*
 * Runs Google sign-in through the Play services GoogleApiClient and forwards the account to the
 * login screen's presenter. initialize must run before startSignIn, since it stores the activity
 * and builds the client that startSignIn uses to get the sign-in intent, started with request code
 * 37120. The activity result must be routed back into onActivityResult, which on success with a
 * callback set calls signIn with provider index 2, the email and the ID token. The shared static
 * instance keeps client, activity and callback between these calls.
 */
package e.k.a.auth.google;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.user.LoginActivity.SignInListener;

public final class GoogleSignInHelper implements SignInHandler {
    public GoogleApiClient client;
    public FragmentActivity activity;
    public static GoogleSignInHelper instance = new GoogleSignInHelper();
    public SignInCallback callback;

    public void initialize(final Context context, SignInCallback callback) {
        try {
            // A context that is not a FragmentActivity throws here, and the catch only prints it,
            // so activity and client keep their earlier values.
            this.activity = (FragmentActivity) context;
            // A null callback keeps the one stored by an earlier call.
            if (callback != null) {
                this.callback = callback;
            }
            // Sign-in options carrying the web client id and two extra scopes
            GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            optionsBuilder.requestId();
            String serverClientId = this.activity.getString(R.string.default_web_client_id);
            optionsBuilder.requestIdToken(serverClientId);
            optionsBuilder.requestProfile();
            optionsBuilder.requestEmail();
            GoogleSignInOptions gso = optionsBuilder.build();

            GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this.activity);
            GoogleConnectionFailedListener failedListener = new GoogleConnectionFailedListener(this);
            // Auto-manage ties connecting and disconnecting to the activity's lifecycle under
            // client id 0, and connection failures go to the listener.
            clientBuilder.enableAutoManage(this.activity, 0, failedListener);
            clientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
            client = clientBuilder.build();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and resultCode is not checked; the outcome is read from
        // the intent alone.
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed or cancelled sign-in ends here without telling the callback or the
            // presenter.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();

                // Without a callback the account is dropped, and the callback must be a
                // LoginActivity.SignInListener because it is cast below to reach the presenter.
                if (callback != null) {
                    // The server keys the account on the email and checks the ID token as its
                    // password, as signIn(1, email, password) does for email accounts.
                    final String email = account.getEmail();
                    final String idToken = account.getIdToken();

                    // Hand the account data to the presenter of the login screen
                    ((SignInListener) callback).activity.getPresenter().signIn(2, email, idToken);
                }
            }
        }
    }

    @Override
    public void startSignIn() {
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(client);
        activity.startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    /**
     * Used by both startSignIn and onActivityResult, so the returning result can be matched to
     * this request.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 37120;
}
