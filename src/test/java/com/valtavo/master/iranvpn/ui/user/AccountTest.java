/*
 * Tests the sign-in, Google sign-in and sign-up screens against the accounts kept in
 * TestApp.server's maps, checking the toast shown, whether each screen finishes, and what
 * UserManager and the stored preferences hold afterwards. Home subclasses the home screen to
 * record the status passed to onLogin, so the email test can wait until the home screen has been
 * told of the login. Helpers open LoginActivity, fill and submit its form, and read the latest
 * toast and string resources.
 */
package com.valtavo.master.iranvpn.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.squareup.picasso.PicassoProvider;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.Runs;
import com.valtavo.master.iranvpn.TestApp;
import com.valtavo.master.iranvpn.ui.home.MainActivity;
import com.valtavo.master.iranvpn.user.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.vpn.client.core.user.UserManager;
import app.vpn.network.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The home screen as the app builds it, noting the "login" events its own subscription hands it. */
    public static class Home extends MainActivity {
        /**
         * Stays null until onLogin is called; the email sign-in test polls it.
         */
        Object loggedIn;

        @Override
        public void onLogin(Object status) {
            // The status is recorded before the normal handling runs, so the home screen still
            // behaves as the app builds it.
            loggedIn = status;
            super.onLogin(status);
        }
    }

    private static LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void submit(LoginActivity login, String email, String password) {
        login.email.setText(email);
        login.password.setText(password);
        Runs.run(Duration.ofMillis(100)); // a tap apart from the last one (taps within a frame are one)
        login.signin.performClick();
    }

    @Test
    public void signInWithEmailStoresProfileAndTokenTellsHomeAndCloses() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The server knows this account with this password and hands back uid 4242 for it.
        TestApp.server.accounts.put("reza@example.com", "s3cret");
        TestApp.server.uids.put("reza@example.com", 4242L);
        LoginActivity login = openLogin();

        // An address without a dotted domain is rejected with email_error at once; the toast is
        // read without waiting, so no request is involved.
        submit(login, "reza@mail", "s3cret");
        assertEquals(text(R.string.email_error), toast());

        submit(login, "reza@example.com", "wrong");
        // A wrong password gives login_fail, keeps the screen open and leaves cfg.token unset,
        // read here with an empty default.
        assertTrue(Runs.until(() -> text(R.string.login_fail).equals(toast()), Duration.ofSeconds(20)));
        assertFalse(login.isFinishing());
        assertEquals("", AppHelper.readAppPreference("cfg.token", ""));

        submit(login, "reza@example.com", "s3cret");
        // The wait is on the home screen's notice rather than the toast, so it ends only once the
        // login has reached the home screen.
        assertTrue(Runs.until(() -> home.loggedIn != null, Duration.ofSeconds(20)));
        assertTrue(login.isFinishing());
        assertEquals(text(R.string.login_success), toast());
        UserProfile profile = UserManager.instance.getProfile();
        assertEquals("reza@example.com", profile.account);
        // The profile carries the uid the server gave for the account and a login time above zero,
        // and is equal to the object the home screen received.
        assertEquals(4242L, profile.id);
        assertTrue(profile.time > 0);
        assertEquals(profile, home.loggedIn);
        // Success stores a non-empty token and a profile string that contains the account address.
        assertNotEquals("", AppHelper.readAppPreference("cfg.token", ""));
        assertTrue(AppHelper.readAppPreference("app.user.profile", "").contains("reza@example.com"));
    }

    @Test
    public void googleSignInSendsTheReturnedAccountAsProviderTwo() throws Exception {
        LoginActivity login = openLogin();
        login.google.performClick();
        // The Google button starts the sign-in request for a result, recognised by its action.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.intent.getAction());

        // What the phone's account service hands back: the signed-in account in the result extras.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1077\",\"tokenId\":\"id-token-1\","
                + "\"email\":\"sara.g@example.com\",\"displayName\":\"Sara\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"o1\",\"grantedScopes\":[\"profile\",\"email\"]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account);
        // The account is handed back through receiveResult as the RESULT_OK answer to the recorded
        // request.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, result);

        assertTrue(Runs.until(login::isFinishing, Duration.ofSeconds(20)));
        assertEquals(text(R.string.login_success), toast());
        // Only provider 2 (Google) makes the server keep an account it did not know.
        assertEquals("", TestApp.server.accounts.get("sara.g@example.com"));
        // The signed-in profile takes the Google account's address.
        assertEquals("sara.g@example.com", UserManager.instance.getProfile().account);
    }

    /**
     * Fills the form with the fixed password pw123456 and the given repeat, then taps sign up.
     */
    private static SignUpActivity signUp(String email, String repeated) {
        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        screen.email.setText(email);
        screen.password.setText("pw123456");
        screen.password2.setText(repeated);
        screen.signup.performClick();
        return screen;
    }

    @Test
    public void signUpClosesOnSuccessAndTellsRepeatsAndFailuresApart() {
        // A repeat differing in its last two digits is rejected at once with password_mismatch,
        // and no account reaches the server.
        SignUpActivity mistyped = signUp("new.user@example.com", "pw123465");
        assertEquals(text(R.string.password_mismatch), toast());
        assertFalse(mistyped.isFinishing());
        assertNull(TestApp.server.accounts.get("new.user@example.com"));

        // The first valid sign-up stores the password on the server, signs the profile in and
        // closes the screen.
        SignUpActivity first = signUp("new.user@example.com", "pw123456");
        assertTrue(Runs.until(first::isFinishing, Duration.ofSeconds(20)));
        assertEquals(text(R.string.signup_success), toast());
        assertEquals("pw123456", TestApp.server.accounts.get("new.user@example.com"));
        assertEquals("new.user@example.com", UserManager.instance.getProfile().account);

        // Signing up the same address again shows repeat_signup and keeps the screen open.
        SignUpActivity again = signUp("new.user@example.com", "pw123456");
        assertTrue(Runs.until(() -> text(R.string.repeat_signup).equals(toast()), Duration.ofSeconds(20)));
        assertFalse(again.isFinishing());

        // Failing the /signup path must produce signup_fail; the path is removed in finally so
        // later requests succeed.
        TestApp.server.failing.add("/signup");
        try {
            SignUpActivity failed = signUp("other.user@example.com", "pw123456");
            assertTrue(Runs.until(() -> text(R.string.signup_fail).equals(toast()), Duration.ofSeconds(20)));
            assertFalse(failed.isFinishing());
        } finally {
            TestApp.server.failing.remove("/signup");
        }
    }
}
