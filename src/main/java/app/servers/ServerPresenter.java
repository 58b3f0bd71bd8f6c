/*
 * Presenter base for server lists; subclasses load servers in refresh.
 */
package app.servers;

import app.mvp.base.BasePresenter;

public abstract class ServerPresenter<V extends ServerView> extends BasePresenter<V> {

    public abstract void refresh(boolean refresh, int mode);
}
