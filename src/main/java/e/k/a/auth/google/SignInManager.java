/*
 * Routes sign-in calls to a provider handler held in a shared singleton. start only initializes
 * the Google helper, and selectProvider then makes that helper the handler, whatever the index,
 * and starts sign-in. Until a provider is selected, startSignIn and onActivityResult return
 * without doing anything.
 */
package e.k.a.auth.google;

import android.content.Context;
import android.content.Intent;

public final class SignInManager implements SignInHandler {
    public SignInHandler handler;

    public static final SignInManager instance = new SignInManager();

    public void start(Context context, SignInCallback callback, Object data) {
        GoogleSignInHelper.instance.initialize(context, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler == null)
            return;

        handler.onActivityResult(requestCode, resultCode, data);
    }

    public void selectProvider(int providerIndex) {
        handler = GoogleSignInHelper.instance;

        startSignIn();
    }

    @Override
    public void startSignIn() {
        if (handler == null)
            return;

        handler.startSignIn();
    }
}
