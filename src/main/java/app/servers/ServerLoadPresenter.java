package app.servers;

import app.mvp.base.BaseView;
import app.servers.model.ServerSubItem;
import app.vpn.config.FlowableHelper;
import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;

import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

import f.b.f_2;
import f.b.g_2;
import f.b.h_2;
import f.b.m.a.a_2;
import f.b.s.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ServerLoadPresenter extends ServerPresenter<ServerView> {

    @Override
    public void refresh(boolean update, final int type) {
        if (update) {
            f_2.a(
                    new h_2<List<ServerSubItem>>() {
                        @Override
                        public void a(g_2<List<ServerSubItem>> emitter) throws Exception {
                            // Reads the current list without requesting an update.
                            List<ServerInfo> list = ServerManager.instance.getServersByType(type);
                            List<ServerSubItem> items = new ArrayList<>();
                            for (ServerInfo server : list) {
                                long pingTime = server.pingTime;
                                ServerSubItem item = new ServerSubItem(server);
                                item.pingTime = pingTime;
                                items.add(item);
                            }
                            ((f.b.q.e.c.b_2.a_2) emitter).a(items);
                        }
                    })
                    .b(b_2.a())
                    .a(a_2.a())
                    .a(items -> {
                        // The view can be detached before the result arrives, so it is checked for
                        // null.
                        BaseView view = this.view;
                        if (view != null) {
                            ((ServerListFragment) view).showServers(items);
                        }
                    }, SilentErrorConsumer.instance);
            // Return unless an update is running and the VPN is not connected. Only that case
            // needs the waiting load.
            if (!VpnManager.instance.updating || VpnManager.instance.isConnected())
                return;
        }
        // Runs off the main thread. It starts an update if none is running, then polls until the
        // update ends or a connection is made, and only then reads the servers.
        Callable<List<ServerSubItem>> supplier = new Callable<List<ServerSubItem>>() {
            @Override
            public List<ServerSubItem> call() throws Exception {
                if (!VpnManager.instance.updating)
                    VpnManager.instance.requestUpdate(null);
                while (VpnManager.instance.updating && !VpnManager.instance.isConnected()) {
                    // wait for servers
                }

                List<ServerInfo> list = ServerManager.instance.getServersByType(type);
                List<ServerSubItem> items = new ArrayList<>();
                for (ServerInfo server : list) {
                    long pingTime = server.pingTime;
                    server.pingTime = pingTime;
                    ServerSubItem item = new ServerSubItem(server);
                    item.pingTime = pingTime;
                    items.add(item);
                }
                return items;
            }
        };
        f.b.q.b.b_2.a(supplier, "supplier is null");
        FlowableHelper.onAssembly((f_2) new f.b.q.e.c.c_2(supplier))
        .b(b_2.a())
        .a(a_2.a())
        .a(items -> {
            // The view is checked for null again, because it can be gone when the delayed result
            // arrives.
            BaseView view = this.view;
            if (view != null) {
                ((ServerListFragment)view).showServers((List) items);
            }
        }, IgnoredErrorConsumer.instance);
    }

}
