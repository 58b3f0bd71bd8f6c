/*
 * Loads servers of one type off the main thread and hands them to the attached ServerListFragment.
 * refresh(true, type) first emits the list ServerManager holds now, and stops there unless
 * VpnManager is mid-update and not connected. Otherwise, and always for refresh(false, type), a
 * second task starts an update if none is running. It then polls every 100 ms until the update
 * ends or a connection exists, and emits the fresh list. Both paths build ServerSubItems on an io
 * thread, deliver them on the main thread and swallow errors.
 */
package app.servers;

import app.mvp.base.BaseView;
import app.servers.model.ServerSubItem;
import app.vpn.config.ServerInfo;
import app.vpn.connect.ServerManager;
import app.vpn.connect.VpnManager;

import com.valtavo.master.iranvpn.ui.servers.ServerListFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ServerLoadPresenter extends ServerPresenter<ServerView> {

    @Override
    public void refresh(boolean update, final int type) {
        if (update) {
            Observable.create(
                    new ObservableOnSubscribe<List<ServerSubItem>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<ServerSubItem>> emitter) throws Exception {
                            List<ServerInfo> list = ServerManager.instance.getServersByType(type);
                            List<ServerSubItem> items = new ArrayList<>();
                            for (ServerInfo server : list) {
                                ServerSubItem item = new ServerSubItem(server);
                                items.add(item);
                            }
                            emitter.onNext(items);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(items -> {
                        // The view may have detached while the io work ran; the results are then
                        // dropped.
                        BaseView view = this.view;
                        if (view != null) {
                            ((ServerListFragment) view).showServers(items);
                        }
                    }, SilentErrorConsumer.instance);
            // Example: update=true with no update in progress shows only the current list. With an
            // update running and no connection, the list is shown now and again once the update
            // finishes.
            if (!VpnManager.instance.updating || VpnManager.instance.isConnected())
                return;
        }
        Callable<List<ServerSubItem>> supplier = new Callable<List<ServerSubItem>>() {
            @Override
            public List<ServerSubItem> call() throws Exception {
                if (!VpnManager.instance.updating)
                    VpnManager.instance.requestUpdate(null);
                // This blocks the io thread, not the UI. It exits once updating clears or a
                // connection is made, so while neither happens it keeps polling.
                while (VpnManager.instance.updating && !VpnManager.instance.isConnected()) {
                    // wait for servers
                    Thread.sleep(100);
                }

                List<ServerInfo> list = ServerManager.instance.getServersByType(type);
                List<ServerSubItem> items = new ArrayList<>();
                for (ServerInfo server : list) {
                    ServerSubItem item = new ServerSubItem(server);
                    items.add(item);
                }
                return items;
            }
        };
        Observable.fromCallable(supplier)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(items -> {
            BaseView view = this.view;
            if (view != null) {
                ((ServerListFragment)view).showServers(items);
            }
        }, IgnoredErrorConsumer.instance);
    }

}
