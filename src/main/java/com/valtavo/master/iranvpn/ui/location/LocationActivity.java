/*
 * Shows where the current public address appears to be, with a map page in a web view, the
 * address, flag, city, region, country, postal code and coordinates, and a small native ad
 * fragment below. initViews loads the map page and starts loadIpInfo, whose reply is handled on
 * the main thread and kept in ipInfo. The refresh menu item repeats both steps, a tap on the mask
 * view opens the stored coordinates in the maps app, and onDestroy disposes the pending lookup.
 */
package com.valtavo.master.iranvpn.ui.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.valtavo.master.iranvpn.R;
import e.k.a.ui.common.BaseActivity;
import app.vpn.config.FlowableHelper;
import app.vpn.model.IpLocation;
import app.vpn.connect.ServerManager;
import com.valtavo.master.iranvpn.ui.home.SmallNativeAdFragment;
import app.vpn.network.AppHelper;
import app.vpn.core.common.network.event.EventBus;

import com.squareup.picasso.RequestCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class LocationActivity extends BaseActivity {
    @BindView(R.id.ivCountryFlag)
    public ImageView ivCountryFlag;
    @BindView(R.id.tvIP)
    public TextView tvIP;
    @BindView(R.id.webView)
    public WebView webView;
    @BindView(R.id.tvLat)
    public TextView tvLat;
    @BindView(R.id.tvLng)
    public TextView tvLng;
    @BindView(R.id.maskView)
    public View maskView;
    @BindView(R.id.adContainer)
    public FrameLayout adContainer;
    @BindView(R.id.tvCity)
    public TextView tvCity;
    @BindView(R.id.tvRegion)
    public TextView tvRegion;
    @BindView(R.id.tvCountry)
    public TextView tvCountry;
    @BindView(R.id.tvPostal)
    public TextView tvPostal;
    @BindView(R.id.cardview)
    public CardView cardview;


    /**
     * Last lookup reply, which stays null until the first reply arrives, so until then
     * onViewClicked does nothing.
     */
    public IpLocation ipInfo;
    /**
     * Handle of the most recent lookup, which each call to loadIpInfo overwrites.
     */
    public Disposable ipInfoSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ip_info;
    }

    @Override
    public int getTitleResId() {
        return R.string.empty;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {

        if (AppHelper.isPackageInstalled("com.google.android.apps.maps")) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map");
        } else {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map");
        }
        loadIpInfo();


        // The bundle reaches the ad fragment's factory under the key AD_PLACE_ID, and the fragment
        // slides in with the given animations once the transaction commits.
        Bundle bundle = new Bundle();
        bundle.putString("AD_PLACE_ID", "AD_MESSAGE");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fab_slide_in_from_right_acc_dec,
                R.anim.fab_slide_out_to_left_acc_dec);
        fragmentTransaction.add(R.id.adContainer, SmallNativeAdFragment.newInstance(bundle));
        fragmentTransaction.commit();
    }

    public void loadIpInfo() {
        // Both the success and the error callback dismiss the progress, so every finished lookup
        // clears it.
        showLoading();
        ipInfoSubscription = FlowableHelper.fetchIpInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    ipInfo = info;
                    dismissProgress();

                    // Fallbacks are no flag URL, which shows the placeholder, and the device
                    // locale's country name.
                    String imageUrl = null;
                    String country = Locale.getDefault().getDisplayCountry();
                    // A reply with no address leaves every view as it was, though ipInfo is still
                    // replaced and the progress dismissed.
                    if (info != null && !TextUtils.isEmpty(info.ip)) {
                        // Each step keeps what it set before a throw, e.g. if the country name
                        // resolves but the flag call throws, country keeps the resolved name,
                        // imageUrl stays null and the event is not posted.
                        try {
                            country = ServerManager.instance.getCountryName(info.country);
                            imageUrl = info.getCountryFlag();
                            EventBus.instance.post("ip_info", info);
                        } catch (Exception e) {
                            // Keep the default country name and flag
                        }

                        tvIP.setText(info.ip);
                        RequestCreator requestCreator = Picasso.get().load(imageUrl);
                        requestCreator.placeholder(R.drawable.contry_def);
                        requestCreator.into(ivCountryFlag, null);
                        tvCity.setText(info.city);
                        tvCountry.setText(country);
                        if (!TextUtils.isEmpty(info.loc)) {
                            // loc is split at the comma, e.g. "12.5,-3.25" gives latitude "12.5"
                            // and longitude "-3.25".
                            String[] latlng = info.loc.split(",");
                            tvLat.setText(latlng[0]);
                            tvLng.setText(latlng[1]);
                        }
                        tvPostal.setText(info.postal);
                        tvRegion.setText(info.region);
                    }
                }, throwable -> {
                    dismissProgress();
                    throwable.printStackTrace();
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_server_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The latest lookup ends with the screen, so its reply reaches no unbound view.
        if (ipInfoSubscription != null) {
            ipInfoSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh reloads the map page only when the maps app is installed, but the lookup runs
        // either way.
        if (id == R.id.refresh) {
            if (AppHelper.isPackageInstalled("com.google.android.apps.maps")) {
                webView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map");
            }
            loadIpInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.maskView)
    public void onViewClicked() {
        if (ipInfo != null) {
            // loc goes in unchanged as the center, e.g. "12.5,-3.25" gives center=12.5,-3.25 at
            // zoom 12.
            Uri location = Uri.parse(String.format("https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12", ipInfo.loc));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
            mapIntent.setPackage("com.google.android.apps.maps");
            // The intent is tied to the maps app, so the resolve check keeps startActivity from
            // throwing ActivityNotFoundException when that app is missing, and the tap then does
            // nothing.
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        }
    }
}
