/*
 * Marker view for server screens, adding nothing to BaseView.
 */
package app.servers;

import app.mvp.base.BaseView;

public interface ServerView extends BaseView {
}
