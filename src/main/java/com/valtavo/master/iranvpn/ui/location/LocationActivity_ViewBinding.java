/*
 * Connects LocationActivity's view fields to the views of an inflated layout and sends taps on the
 * mask view to onViewClicked, and unbind undoes all of it. Each view is looked up by id in the
 * source view, so the layout must contain every listed id with the matching type. The constructor
 * binds one layout, and unbind may then run only once.
 */
package com.valtavo.master.iranvpn.ui.location;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class LocationActivity_ViewBinding implements Unbinder {
  public LocationActivity target;

  /**
   * Kept apart from the target so that unbind can still remove the click listener after it has
   * cleared the target's maskView field.
   */
  public View maskClick;

  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, and the string names
    // the field in that error message.
    target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.ivCountryFlag, "field 'ivCountryFlag'", ImageView.class);
    target.tvIP = Utils.findRequiredViewAsType(source, R.id.tvIP, "field 'tvIP'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tvLat = Utils.findRequiredViewAsType(source, R.id.tvLat, "field 'tvLat'", TextView.class);
    target.tvLng = Utils.findRequiredViewAsType(source, R.id.tvLng, "field 'tvLng'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.maskView, "field 'maskView' and method 'onViewClicked'");
    target.maskView = view;
    maskClick = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", FrameLayout.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tvRegion, "field 'tvRegion'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.tvPostal = Utils.findRequiredViewAsType(source, R.id.tvPostal, "field 'tvPostal'", TextView.class);
    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A second call fails here, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCountryFlag = null;
    target.tvIP = null;
    target.webView = null;
    target.tvLat = null;
    target.tvLng = null;
    target.maskView = null;
    target.adContainer = null;
    target.tvCity = null;
    target.tvRegion = null;
    target.tvCountry = null;
    target.tvPostal = null;
    target.cardview = null;

    // Removing the listener ensures that the view no longer holds a callback that reaches the
    // activity.
    maskClick.setOnClickListener(null);
    maskClick = null;
  }
}
