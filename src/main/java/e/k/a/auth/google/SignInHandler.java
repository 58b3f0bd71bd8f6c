/*
 * Contract shared by SignInManager and GoogleSignInHelper: start a sign-in, then receive its
 * activity result.
 */
package e.k.a.auth.google;

import android.content.Intent;

public interface SignInHandler {

    void startSignIn();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
