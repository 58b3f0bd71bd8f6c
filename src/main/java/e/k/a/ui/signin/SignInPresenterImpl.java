/*
 * Sends sign-in requests to the server and turns the replies into a saved user profile. signIn
 * sets the view's loading state, posts the credentials to the signin endpoint and handles the
 * AccountInfo reply on the main thread, while onSignUpResult applies the same steps to an
 * EmailAccountInfo. On status 1 both copy account, uid and time into the stored profile, save it,
 * post an event and save the token, then pass the status to the view. Request errors reach the
 * view as status -1.
 */
package e.k.a.ui.signin;

import android.text.TextUtils;

import com.valtavo.master.iranvpn.user.UserProfile;

import app.vpn.config.AppPrefs;
import app.vpn.model.AccountCredentials;
import app.vpn.model.AccountInfo;
import app.vpn.model.EmailAccountInfo;
import app.vpn.client.core.user.UserManager;
import app.vpn.network.AppHelper;
import app.vpn.core.common.network.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SignInPresenterImpl extends SignInPresenter<SignInView> {

    @Override
    public void signIn(int providerIndex, String account, String passwd) {
        if (null != view) {
            view.setLoading(true);
        }
        AccountCredentials accountCredentials = new AccountCredentials(providerIndex, account, passwd);
        // The subscription is added to the inherited subscriptions, and only the delivery of the
        // reply is moved to the main thread.
        subscriptions.add(AppHelper.postEncoded("signin", accountCredentials, AccountInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (info.status == 1) {
                        // A success reply with an empty account or a uid of zero or less is
                        // rejected, and the exception thrown inside the success consumer goes to
                        // the error consumer, so the view gets -1 instead of 1.
                        if (TextUtils.isEmpty(info.account) || info.uid <= 0) {
                            throw new RuntimeException("signin return info fail!");
                        }

                        UserProfile profile = UserManager.instance.getProfile();
                        profile.account = info.account;
                        profile.id = info.uid;
                        profile.time = info.time;

                        UserManager.instance.saveProfile(profile);

                        // Listeners receive the profile after it is saved and before the token is
                        // stored.
                        EventBus.instance.post("login", profile);

                        AppPrefs.saveToken(info.token);
                    }

                    // Any status other than 1 skips the profile update but still reaches the view
                    // unchanged.
                    if (null != view) {
                        view.onSignInResult(info.status);
                    }

                }, error -> {
                    onSignInError(error);
                }));
    }

    public void onSignInError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

        if (null != view) {
            // -1 is passed for every request or handling error.
            view.onSignInResult(-1);
        }
    }

    public void onSignUpResult(EmailAccountInfo info) throws Exception {

        if (info.status == 1) {
            // This does not run inside an Rx callback, so this exception propagates to the caller
            // instead of becoming status -1.
            if (TextUtils.isEmpty(info.email) || info.uid <= 0) {
                throw new RuntimeException("sign up return info fail!");
            }

            UserProfile profile = UserManager.instance.getProfile();
            profile.account = info.email;
            profile.id = info.uid;
            profile.time = info.time;

            UserManager.instance.saveProfile(profile);

            // Posted under "signup" rather than the "login" used by signIn.
            EventBus.instance.post("signup", profile);

            //save login token
            AppPrefs.saveToken(info.token);
        }

        if (null != view) {
            view.onSignInResult(info.status);
        }
    }
}
