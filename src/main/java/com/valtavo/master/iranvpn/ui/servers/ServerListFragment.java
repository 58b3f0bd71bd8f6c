/*
 * Base fragment for one tab of the server list: subclasses supply the tab index and the server
 * type, and the fragment shows servers grouped by name in a RecyclerView with pull-to-refresh.
 * initViews builds the adapter, the headers and the refresh handling, starts a first load through
 * the ServerPresenter and subscribes to the "server_refresh" event. showServers turns a flat
 * server list into groups. Tapping a group returns its id to the calling activity and closes it.
 */
package com.valtavo.master.iranvpn.ui.servers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;

import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;
import app.mvp.base.BaseFragment;
import app.servers.DisconnectDialogListener;
import app.servers.ServerListConsumer;
import app.servers.ServerLoadPresenter;
import app.servers.ServerPresenter;
import app.servers.ServerView;
import app.servers.adapter.ServerAdapter;
import app.servers.model.ServerItem;
import app.servers.model.ServerSubItem;
import app.vpn.network.AppHelper;
import app.vpn.core.common.network.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ServerListFragment extends BaseFragment
        implements ServerView {

    public List<MultiItemEntity> items;
    public ServerAdapter adapter;

    @BindView(R.id.lv_server_list)
    public RecyclerView lvServerList;
    @BindView(R.id.card_view_layout)
    public androidx.cardview.widget.CardView cardViewLayout;
    @BindView(R.id.btn_get_it)
    public Button btnGetIt;
    @BindView(R.id.select_server_msg)
    public View serverMsgView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set in initViews and released in onDestroy, so the fragment stops receiving refresh events
     * once it is destroyed.
     */
    public Disposable refreshSubscription;

    public abstract int getTabPosition();

    public abstract int getServerType();

    @Override
    public MvpPresenter createPresenter() {
        return new ServerLoadPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.instance.unsubscribe(refreshSubscription);
    }

    @Override
    public void initViews() {
        items = new ArrayList<>();

        // vertical, not reversed
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        lvServerList.setLayoutManager(manager);
        lvServerList.setItemAnimator(new DefaultItemAnimator());
        // Server type 1 makes the adapter treat this list as the VIP one.
        boolean vipList = getServerType() == 1;
        adapter = new ServerAdapter(items, vipList);

        lvServerList.setAdapter(adapter);
        lvServerList.addOnItemTouchListener(new ServerItemClickListener());

        FrameLayout viewGroup = new FrameLayout(getContext());
        // Inflating with a root attaches the layout to the new FrameLayout and returns that
        // FrameLayout, so the FrameLayout is the header that gets added.
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.server_item_header_view, viewGroup);
        adapter.addHeaderView(headerView);

        FrameLayout viewGroup2 = new FrameLayout(getContext());
        View popularLine = LayoutInflater.from(getContext())
                .inflate(R.layout.item_line, viewGroup2);
        adapter.addHeaderView(popularLine);

        // The tip is offered only on tab 0 and stays hidden once its preference is true; the
        // got-it button handler in the view binding saves that preference.
        if (getTabPosition() == 0) {
            boolean hidesServerMsg = AppHelper.readAppPreference("server.list.tip.got.it", false);
            serverMsgView.setVisibility(hidesServerMsg ? View.GONE : View.VISIBLE);
        } else {
            serverMsgView.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // While connected, no refresh runs: the spinner stops and a dialog asks about
            // disconnecting. While an update is already running, the spinner just stops.
            if (VpnManager.instance.isConnected()) {
                swipeRefreshLayout.setRefreshing(false);
                SingleRoundDialog srd = SingleRoundDialog.create(getActivity(), R.string.disconnect_dialog_else_title);
                srd.callback = new DisconnectDialogListener(this, srd);
                srd.show();
            } else {
                if (VpnManager.instance.updating) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    ((ServerPresenter) presenter).refresh(false,
                            getServerType());
                }
            }
        });
        // The first load passes true to refresh, while swipe and event refreshes pass false.
        swipeRefreshLayout.setRefreshing(true);
        ((ServerPresenter) presenter).refresh(true, getServerType());

        refreshSubscription = EventBus.instance.subscribe("server_refresh",
                new ServerListConsumer(this));
    }

    public void showServers(List<ServerSubItem> servers) {
        ServerInfo curInfo = ServerManager.instance.getSelectedServer();
        Map<String, ServerItem> serverItemMap = new LinkedHashMap<>();
        for (ServerSubItem info : servers) {
            ServerItem item = serverItemMap.get(info.name);
            // LinkedHashMap keeps groups in the order in which their names first appear. Only the
            // sub-item that creates a group is compared with the selected server; for example,
            // with A(id 1), A(id 2), B(id 3) and id 2 selected, no group is marked.
            if (item == null) {
                item = new ServerItem(info);
                if (curInfo != null && info.id == curInfo.id) {
                    item.selected = true;
                }
                serverItemMap.put(info.name, item);
            }
            // Every sub-item, including the one that created the group, is added to its group.
            item.addSubItem(info);
        }
        // The list is cleared and refilled rather than replaced, so it stays the same object that
        // was handed to ServerAdapter in initViews.
        items.clear();
        items.addAll(serverItemMap.values());
        adapter.notifyDataSetChanged();

        // The spinner keeps running while the VPN manager reports an update in progress.
        if (!VpnManager.instance.updating) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_server_list;
    }

    public void onRefreshEvent(Object data) {
        Integer pos = (Integer) data;
        // Only the fragment whose tab index equals the posted Integer reloads;
        // ServerListTabActivity posts the pager's current index under "server_refresh".
        if (pos == getTabPosition()) {
            swipeRefreshLayout.setRefreshing(true);
            ((ServerPresenter) presenter).refresh(false,
                    getServerType());
        }
    }

    public class ServerItemClickListener extends OnItemClickListener {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int pos) {
            // pos indexes items directly, and the chosen group's id goes back to the caller under
            // "COUNTRY_FLAG_EXTRA" with RESULT_OK before the activity finishes.
            ServerItem data = (ServerItem) items.get(pos);
            // If the fragment is no longer attached, the click is ignored.
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("COUNTRY_FLAG_EXTRA", data.id);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }
}
