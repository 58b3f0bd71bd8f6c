package app.measurement.tasks;

public final class ResetServiceRunnable implements Runnable {
    public final ServiceRequest request;
    public final ServiceConnection2 serviceConnection;

    public ResetServiceRunnable(ServiceConnection2 serviceConnection2, ServiceRequest serviceRequest) {
        this.serviceConnection = serviceConnection2;
        this.request = serviceRequest;
    }

    @Override
    public final void run() {
        // Unbinding happens before pendingRequest is cleared, and the service is prepared before
        // it is reset and before the new task is submitted.
        ServiceConnection2.unbindRequest(this.serviceConnection, this.request, false);
        this.serviceConnection.pendingRequest = null;
        MeasurementService service = this.serviceConnection.getService();
        service.prepare();
        service.reset();
        service.submit(new ServiceTask(service, null));
    }
}
