/*
 * Samples the device-wide byte counters on a dedicated handler thread and reports them to the
 * registered listeners. Each tick gives totals since the baseline and deltas since the previous
 * tick, then reschedules itself, so sampling runs from construction onward. resetBaseline moves
 * the baseline without touching the delta tracking.
 */
package app.vpn.connect;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;

import com.blinkt.openvpn.core.VpnStatus;

import app.vpn.config.FlowableHelper;

import java.util.Vector;

public final class TrafficMonitor {
    public static TrafficMonitor instance = new TrafficMonitor();

    public long baseRxBytes;
    public long baseTxBytes;
    public HandlerThread handlerThread;
    public Handler handler;
    public Vector<VpnStatus.ByteCountListener> listeners = new Vector<>();

    public Ticker tickTask;
    public long lastRxBytes;
    public long lastTxBytes;

    /**
     * Construction starts the thread and the first tick, so the shared instance starts sampling as
     * soon as the class is initialized.
     */
    public TrafficMonitor() {
        baseRxBytes = TrafficStats.getTotalRxBytes();
        baseTxBytes = TrafficStats.getTotalTxBytes();
        lastRxBytes = baseRxBytes;
        lastTxBytes = baseTxBytes;
        handlerThread = new HandlerThread("net traffics");
        handlerThread.start();
        restartTicker();
    }

    /**
     * Pending callbacks of the old handler are dropped before a new Ticker is posted, so only one
     * tick chain runs.
     */
    public void restartTicker() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(handlerThread.getLooper());
        tickTask = new Ticker();
        handler.post(tickTask);
    }

    // reports total and per-tick traffic to the listeners, then schedules the next tick
    public void tick() {
        try {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();

            // These are deltas since the previous tick; the first tick counts from the monitor's
            // start.
            long deltaRx = rx - lastRxBytes;
            long deltaTx = tx - lastTxBytes;

            lastRxBytes = rx;
            lastTxBytes = tx;

            // Totals are relative to the baseline, e.g. a baseline of 1000 and a counter of 1500
            // report rx as 500.
            rx -= baseRxBytes;
            tx -= baseTxBytes;

            // A listener that throws is logged and does not stop the remaining listeners from
            // being called.
            for (VpnStatus.ByteCountListener lis : listeners) {
                try {
                    lis.updateByteCount(rx, tx, deltaRx, deltaTx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The one-second sleep blocks the handler thread, so with the 100 ms post delay a full
            // tick cycle takes about 1.1 s.
            FlowableHelper.sleep(1000);
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Posting in finally keeps the loop running even after a failed sample.
            handler.postDelayed(tickTask, 100);
        }
    }

    /**
     * Later totals count from this moment; deltas are unaffected because they use the last sample
     * instead.
     */
    public void resetBaseline() {
        this.baseRxBytes = TrafficStats.getTotalRxBytes();
        this.baseTxBytes = TrafficStats.getTotalTxBytes();
    }

    public class Ticker implements Runnable {
        @Override
        public void run() {
            tick();
        }
    }

    public void stop() {
    }
}
