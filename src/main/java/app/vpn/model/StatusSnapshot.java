/*
 * Records a connection status, auto flag, times count, type string and the selected server's
 * status. Instances come from the empty constructor or from a StatusSnapshotArgs. That args object
 * either supplies the fields one by one or carries an existing snapshot to copy.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class StatusSnapshot implements IMembers {

    public int status;
    public boolean isAuto;
    public int times;
    public String type;
    public ServerStatus serverStatus;

    /**
     * Carries the fields loose or, through snapshot, a whole prior snapshot; the constructor
     * prefers snapshot when it is set.
     */
    public static class StatusSnapshotArgs {
        public int status;
        public boolean isAuto;
        public int times;
        public String type;
        public ServerStatus serverStatus;

        public StatusSnapshot snapshot;
    }

    // The marker parameter is unused; delegates to the args constructor.
    public StatusSnapshot(StatusSnapshotArgs args, DataMarker marker) {
        this(args);
    }
    
    public StatusSnapshot() {

    }

    /**
     * A non-null args.snapshot wins and the loose args fields are then ignored; serverStatus is
     * shared by reference, not cloned, and a null args throws NullPointerException.
     */
    public StatusSnapshot(StatusSnapshotArgs args) {
        if (null != args.snapshot) {
            status = args.snapshot.status;
            isAuto = args.snapshot.isAuto;
            times = args.snapshot.times;
            type = args.snapshot.type;
            serverStatus = args.snapshot.serverStatus;
        } else {
            status = args.status;
            isAuto = args.isAuto;
            times = args.times;
            type = args.type;
            serverStatus = args.serverStatus;
        }
    }



}
