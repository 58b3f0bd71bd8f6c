/*
 * Lets the user choose which installed apps go through the proxy, or all of them. initViews reads
 * the all-apps flag and loads the installed apps on the IO scheduler into appList. It also wires
 * the row clicks and the check-all box, which keep allChecked and each item's selected field in
 * step. Leaving through the toolbar or the back key calls saveSelection, which stores the flag or
 * the package set and sets RESULT_OK when either one differs from what was stored.
 */
package com.valtavo.master.iranvpn.ui.proxyapps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valtavo.master.iranvpn.R;
import e.k.a.ui.common.BaseActivity;
import app.proxy.apps.AppsLoader;
import app.proxy.apps.ProxyAppAdapter;
import app.proxy.apps.ProxyAppInfo;
import app.vpn.config.AppPrefs;
import app.vpn.network.AppHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsManagerActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.check_all_app)
    public CheckBox checkAllApp;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    public ProxyAppAdapter adapter;
    /**
     * Shared with the adapter, so changing it and then calling notifyDataSetChanged updates the
     * rows.
     */
    public List<ProxyAppInfo> appList;
    /**
     * Mirrors the check-all box, and saveSelection stores it as the all-apps flag.
     */
    public boolean allChecked;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_apps;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_proxy_apps;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs before finish, so the result set there reaches the caller.
                saveSelection();
                AppsManagerActivity.this.finish();
            }
        });
        appList = new ArrayList<>();
        adapter = new ProxyAppAdapter(R.layout.proxy_app_item, appList);
        adapter.packageManager = getPackageManager();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ProxyAppItemClickListener());
        checkAllApp.setOnClickListener(this);

        // When no flag has been stored yet, every app counts as allowed.
        allChecked = AppHelper.readAppPreference("app.allowed.apps.flag", true);
        checkAllApp.setChecked(allChecked);

        showLoading();
        // Load the installed apps on the IO scheduler and deliver them on the main thread
        AppsLoader appsLoader = new AppsLoader(this);
        Observable<List<ProxyAppInfo>> source = Observable.fromCallable(appsLoader);
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apps -> {
                    // The check-all box is not recomputed from the loaded items here, so it keeps
                    // the stored flag.
                    appList.clear();
                    appList.addAll(apps);
                    adapter.notifyDataSetChanged();
                    dismissProgress();
                }, throwable -> dismissProgress());
    }

    public final void saveSelection() {
        // The stored flag is read before it is overwritten, e.g. a stored true with allChecked
        // false gives RESULT_OK.
        boolean changed = AppHelper.readAppPreference("app.allowed.apps.flag", true) != allChecked;
        if (changed) setResult(Activity.RESULT_OK);
        AppHelper.savePreference("app.allowed.apps.flag", allChecked);
        // With all apps allowed, the stored package list is removed instead of updated.
        if (allChecked) {
            Context context = AppHelper.appContext;
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("applist", Context.MODE_PRIVATE).edit();
                editor.remove("app.allowed.pkgs");
                editor.commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            finish();
        } else {
            // A selected package that was not stored before marks a change. A different set
            // catches removals, e.g. stored {a, b} and selected {a}.
            Set<String> proxyApps = AppPrefs.getAllowedPackages();
            Set<String> allowedPackages = new HashSet<>();
            for (ProxyAppInfo app : appList) {
                if (app.selected) {
                    allowedPackages.add(app.packageInfo.packageName);
                    if (!proxyApps.contains(app.packageInfo.packageName)) {
                        setResult(Activity.RESULT_OK);
                    }
                }
            }
            // An empty selection falls back to this app's own package, so the stored set is never
            // empty.
            if (allowedPackages.isEmpty()) {
                allowedPackages.add(getPackageName());
            }
            if (!proxyApps.equals(allowedPackages)) {
                setResult(Activity.RESULT_OK);
            }
            AppHelper.writePreference(AppHelper.appContext, "applist",
                    "app.allowed.pkgs", allowedPackages);
        }
    }

    @Override
    public void onBackPressed() {
        saveSelection();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The box has already toggled when this runs, so its new state is copied to every item.
        boolean checked = checkAllApp.isChecked();
        for (ProxyAppInfo appItem : appList) {
            appItem.selected = checked;
        }
        allChecked = checked;
        adapter.notifyDataSetChanged();
    }


    public class ProxyAppItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter1, View view, int position) {
            // A tap anywhere on the row flips its checkbox and the item's selected field together.
            CheckBox checkBox = view.findViewById(R.id.switch_proxy);
            boolean checked = !checkBox.isChecked();
            checkBox.setChecked(checked);
            appList.get(position).selected = checked;
            // Unchecking needs no scan, since one unselected item already clears the flag, while
            // checking scans the list and stops at the first unselected item.
            if (checked) {
                // "All" stays checked only when every app is selected
                boolean allChecked_ = true;
                for (ProxyAppInfo app : appList) {
                    allChecked_ = allChecked_ && app.selected;
                    if (!allChecked_) break;
                }
                allChecked = allChecked_;
            } else {
                allChecked = false;
            }
            checkAllApp.setChecked(allChecked);
            adapter1.notifyDataSetChanged();
        }
    }
}
