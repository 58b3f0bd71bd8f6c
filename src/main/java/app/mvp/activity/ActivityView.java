/*
 * Marker view type for ActivityPresenter that adds nothing to BaseView.
 */
package app.mvp.activity;

import app.mvp.base.BaseView;

public interface ActivityView extends BaseView {

}
