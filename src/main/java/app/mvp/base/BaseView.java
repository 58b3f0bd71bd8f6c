/*
 * Root view interface for this MVP layer; it adds nothing to MvpView.
 */
package app.mvp.base;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface BaseView extends MvpView {
}
