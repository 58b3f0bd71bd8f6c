package app.vpn.connect;

/**
 * Lets VpnManager.resetUpdating run as a Runnable task.
 */
public class VpnStarter implements Runnable {
    public final VpnManager manager;

    public VpnStarter(VpnManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        VpnManager.resetUpdating(manager);
    }
}
