/*
 * Callbacks the sign-in presenter drives: the loading state and the result status, where 1 means
 * success and -1 an error.
 */
package e.k.a.ui.signin;

import app.mvp.base.BaseView;

public interface SignInView extends BaseView {
    void onSignInResult(int status);
    void setLoading(boolean enable);
}
