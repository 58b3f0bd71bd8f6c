package app.vpn.connect;

/**
 * Lets VpnManager.clearUpdating run as a Runnable task.
 */
public class UpdateTimeoutTask implements Runnable {
    public final VpnManager manager;

    public UpdateTimeoutTask(VpnManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.clearUpdating();
    }
}
