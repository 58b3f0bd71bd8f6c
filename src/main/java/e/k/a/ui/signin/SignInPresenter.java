/*
 * Abstract presenter for sign-in screens, where signIn takes a provider index, an account name and
 * a password or token.
 */
package e.k.a.ui.signin;

import app.mvp.base.BasePresenter;

public abstract class SignInPresenter<V extends SignInView> extends BasePresenter<V> {
    public abstract void signIn(int providerIndex, String account, String passwd);

}
