/*
 * Declares an abstract fragment type that also acts as a connect-error view.
 */
package com.valtavo.master.iranvpn.ui.home;

import app.mvp.base.BaseFragment;
import app.ui.home.ConnectErrorView;

public abstract class ContactUsFragment extends BaseFragment
        implements ConnectErrorView {
}
