/*
 * Records how each VPN connection attempt ends and uploads those records. logPing queues a start
 * time, subscribes a one-shot observer to pingSubject and schedules a two-minute timeout on its
 * own handler thread. The first status to arrive cancels the timeout, pairs with the oldest queued
 * start time and, when a server is selected, builds a ClientState for it. That status is either 1
 * from emit when the connector reaches the connected state, or 0 from the timeout. Each record is
 * appended to the list in AppPrefs, and sendPendingLogs then posts the stored records, removing
 * one entry per successful reply.
 */
package app.serverlog;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.vpn.model.ClientState;
import app.vpn.model.ServerStatus;
import app.vpn.model.StatusSnapshot;
import app.vpn.connect.ServerManager;
import app.vpn.config.AppPrefs;
import app.vpn.config.FlowableHelper;
import app.vpn.config.ServerInfo;
import app.vpn.config.StatusResponse;
import app.vpn.network.AppHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class ServerLogger {
    /**
     * Bound to the ServerLog thread; in this class it carries only the delayed timeout messages,
     * keyed by their runnable's hashCode.
     */
    public Handler handler;
    public PublishSubject<Integer> pingSubject = PublishSubject.create();
    /**
     * FIFO of attempt start times in milliseconds: logPing adds at the tail, each observer polls
     * the head, and a status of 1 empties it. The 100 is an initial capacity, not a limit.
     */
    public ArrayDeque<Long> startTimes = new ArrayDeque<>(100);
    /**
     * Private so the single instance comes from InstanceHolder; the started thread's looper backs
     * handler, so timeouts run off the main thread.
     */
    private ServerLogger() {
        HandlerThread handlerThread = new HandlerThread("ServerLog");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Call with the attempt's start time, as connect does with the current clock. Each call adds
     * its own observer and timeout, and one emitted status reaches every observer still
     * subscribed.
     */
    public void logPing(final long startTime) {
        startTimes.add(startTime);

        // reports status 0 when no result arrives before the timeout
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Drops any still-queued copy of this timeout before reporting 0 to every
                // subscribed observer.
                handler.removeMessages(this.hashCode());
                emit(0);
            }
        };

        pingSubject.subscribe(new Observer() {
            public Disposable subscription;
            @Override
            public void onSubscribe(Disposable d) {
                subscription = d;
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(Object o) {
                Integer status = (Integer) o;
                // Cancels this call's pending timeout, so a status of 1 is not followed by a
                // second report of 0 two minutes later.
                handler.removeMessages(runnable.hashCode());
                // Takes the oldest start time; with an empty queue it is null and the elapsed time
                // is measured from 0.
                Long startTime = startTimes.poll();

                // A successful connection drops all remaining start times, so observers handled
                // later in the same emit find the queue empty.
                if (status != null && status == 1) {
                    startTimes.clear();
                }

                long longStartTime = 0L;
                if (startTime != null)
                    longStartTime = startTime;
                ServerInfo server = ServerManager.instance.getSelectedServer();
                if (server != null) {
                    ClientState.ClientStateArgs clientStateArgs = new ClientState.ClientStateArgs();
                    StatusSnapshot.StatusSnapshotArgs currentStatus = new StatusSnapshot.StatusSnapshotArgs();
                    currentStatus.isAuto = server.isUserSelect;
                    if (status != null)
                        currentStatus.status = status;
                    // Elapsed milliseconds since the start, cast to int; e.g. a start 3500 ms ago
                    // gives 3500.
                    currentStatus.times = (int) (System.currentTimeMillis() - longStartTime);
                    int vpnMode = AppPrefs.getVpnMode(0);
                    String type;
                    // Maps the saved mode to a label: 1 gives udp, 2 tcp, 3 ikev, and 0 or any
                    // other value falls to auto, e.g. 7 gives auto.
                    switch (vpnMode) {
                        default:
                        case 0:
                            type = "auto";
                            break;
                        case 1:
                            type = "udp";
                            break;
                        case 2:
                            type = "tcp";
                            break;
                        case 3:
                            type = "ikev";
                            break;
                    }
                    currentStatus.type = type;
                    ServerStatus serverStatus = new ServerStatus();
                    serverStatus.setPingTime(server.pingTime);
                    serverStatus.setServerIp(server.ip);
                    serverStatus.setUsage(server.load);
                    currentStatus.serverStatus = serverStatus;
                    clientStateArgs.currentStatus = new StatusSnapshot(currentStatus);
                    ArrayList<ServerInfo> serverInfos = ServerManager.instance.getServersByType(3);
                    ArrayList<ServerStatus> serverStatuses = new ArrayList<>();
                    for (ServerInfo info : serverInfos) {
                        serverStatuses.add(ServerStatus.parse(info));
                    }
                    clientStateArgs.serversStatus = serverStatuses;
                    ClientState clientState = new ClientState(clientStateArgs);
                    FlowableHelper.process(clientState);
                    // The record is stored before any send, so it stays stored until a reply with
                    // status 1 removes an entry.
                    List<ClientState> logs = AppPrefs.getServerLogs();
                    if (logs == null)
                        logs = new ArrayList<>();
                    logs.add(clientState);
                    AppPrefs.saveServerLogs(logs);
                    sendPendingLogs();
                }

                // The observer disposes itself after its first value, so it handles at most one
                // status.
                if (subscription != null && !subscription.isDisposed())
                    subscription.dispose();
                subscription.dispose();
            }
        });

        // what is set to the runnable's hashCode, the key that onNext and the runnable itself pass
        // to removeMessages.
        Message message = Message.obtain(handler, runnable);
        message.what = runnable.hashCode();
        handler.sendMessageDelayed(message, 2 * 60 * 1000);
    }

    public final void emit(int status) {
        // Emits only while pingSubject has observers. Otherwise the status is dropped and the
        // pending timeout still fires.
        if (pingSubject.hasObservers())
            pingSubject.onNext(status);
    }

    @SuppressLint("CheckResult")
    public void sendPendingLogs() {
        // Oldest record first, because logPing appends.
        List<ClientState> logs = AppPrefs.getServerLogs();
        if (logs == null)
            return;
        // More than 10 records keeps only the newest; e.g. 12 records leave just the twelfth,
        // saved back. With 10 or fewer, all are kept.
        if (logs.size() > 10) {
            while (logs.size() != 1)
                logs.remove(0);
            AppPrefs.saveServerLogs(logs);
        }
        // Sends newest first, one request per record; e.g. with 3 records, indexes 2, 1 and 0 are
        // posted.
        for (int i = logs.size() - 1; i >= 0; i--) {
            ClientState log = logs.get(i);

            // A failed request leaves the stored list unchanged, so that record is sent again on a
            // later call.
            AppHelper.postEncoded("s/send", log, StatusResponse.class)
                    .subscribe(new Observer() {
                        public Disposable subscription;

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscription = d;
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                            StatusResponse response = (StatusResponse) o;
                            // Every response with status 1 removes the last stored entry and saves
                            // the shorter list.
                            // Replies arrive on the client's threads at once; one at a time, so no removal is lost.
                            if (response != null && response.getStatus() == 1) synchronized (ServerLogger.class) {
                                List<ClientState> states = AppPrefs.getServerLogs();
                                if (states != null && !states.isEmpty()) {
                                    states.remove(states.size() - 1);
                                    AppPrefs.saveServerLogs(states);
                                }
                            }
                            if (subscription != null && !subscription.isDisposed())
                                subscription.dispose();
                        }
                    });
        }
    }

    /**
     * Holder idiom: INSTANCE, and with it the handler thread, is created on first use of this
     * class.
     */
    public static final class InstanceHolder {
        public static final ServerLogger INSTANCE = new ServerLogger();
    }

}
