/*
 * Callbacks ConnectPresenter uses to show the connection state code, a result flag and connecting
 * progress.
 */
package app.ui.home;

import app.mvp.base.BaseView;

public interface ConnectView extends BaseView {

    void showConnectionState(int state);

    void showConnectionResult(boolean show);

    void showSpeed(String download, String upload);

    void showConnecting();
}
