/*
 * Presenter for ActivityView; its constructor, onResult and refresh have empty bodies, so none of
 * them changes any state.
 */
package app.mvp.activity;

import android.app.Activity;

import app.vpn.model.ProductInfo;
import app.mvp.base.BasePresenter;

public class ActivityPresenter extends BasePresenter<ActivityView> {

    public ActivityPresenter(Activity activity) {

    }

    public void onResult(final ProductInfo productInfo) {

    }

    public void refresh() {

    }
}
