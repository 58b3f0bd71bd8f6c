package e.k.a.auth.google;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import b.x.w;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.user.LoginActivity.SignInListener;

import e.k.a.ui.signin.SignInPresenter;

/**
 * One process-wide instance. client stays null until initialize completes without throwing.
 */
public final class GoogleSignInHelper implements SignInHandler {
    public e.h.a.b.d.i.c_2 client;
    public b.m.a.c_2 activity;
    public static GoogleSignInHelper instance = new GoogleSignInHelper();
    public SignInCallback callback;

    public void initialize(final Context activity, SignInCallback callback) {
        try {
            // The context must be of the activity type cast here. Any other context throws, and
            // the catch only logs it, so client stays unset.
            this.activity = (b.m.a.c_2) activity;
            // A null callback keeps the previous one, so a repeated call never clears it.
            if (callback != null) {
                this.callback = callback;
            }
            // Sign-in options carrying the web client id and two extra scopes
            GoogleSignInOptions.a_2 optionsBuilder = new GoogleSignInOptions.a_2(GoogleSignInOptions.q);
            optionsBuilder.b();
            String serverClientId = this.activity.getString(R.string.default_web_client_id);
            optionsBuilder.d = true;
            w.b(serverClientId);
            String previousClientId = optionsBuilder.e;
            w.a(previousClientId == null || previousClientId.equals(serverClientId), "two different server client ids provided");
            optionsBuilder.e = serverClientId;
            optionsBuilder.a.add(GoogleSignInOptions.l);
            optionsBuilder.a.add(GoogleSignInOptions.m);
            GoogleSignInOptions gso = optionsBuilder.a();

            e.h.a.b.d.i.c_2.a_2 clientBuilder = new e.h.a.b.d.i.c_2.a_2(this.activity);
            GoogleConnectionFailedListener failedListener = new GoogleConnectionFailedListener(this);
            LifecycleActivity lifecycleActivity = new LifecycleActivity(this.activity);
            w.a(true, "clientId must be non-negative");
            clientBuilder.l = 0;
            clientBuilder.m = failedListener;
            clientBuilder.k = lifecycleActivity;
            clientBuilder.a(e.h.a.b.b.a.a_2.e_4, gso);
            client = clientBuilder.a();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored. resultCode is never checked; only the
        // parsed result decides.
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            e.h.a.b.b.a.g.b_2 result = ((e.h.a.b.b.a.g.c.e_2) e.h.a.b.b.a.a_2.f).a(data);
            if (result.b.v()) {
                GoogleSignInAccount account = result.c;
                Uri pictureUrl = account.y();

                // Without a callback, the account is read but nothing is forwarded. The callback
                // must be the login screen's SignInListener or the cast below throws, and the
                // provider index sent is always 2.
                if (callback != null) {
                    account.x();
                    final String idToken = account.t();
                    final String email = account.s();
                    if (pictureUrl != null) {
                        pictureUrl.toString();
                    }

                    // Hand the account data to the presenter of the login screen
                    ((SignInPresenter) ((SignInListener) callback).this$0.getPresenter()).signIn(2, idToken, email);
                }
            }
        }
    }

    @Override
    public void startSignIn() {
        e.h.a.b.b.a.g.a_2 signInApi = e.h.a.b.b.a.a_2.f;
        Intent intent = ((e.h.a.b.b.a.g.c.e_2) signInApi).a(client);
        // Uses the activity from the last initialize call. The answer returns through
        // onActivityResult with the same request code.
        activity.startActivityForResult(intent, REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    /**
     * startSignIn and onActivityResult must share this value, and it must not clash with other
     * request codes of the same activity.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 37120;
}
