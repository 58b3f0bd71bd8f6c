package app.measurement.tasks;

import android.content.ComponentName;

public final class StartServiceRunnable implements Runnable {
    public final ServiceStarter service;

    public StartServiceRunnable(ServiceStarter serviceStarter) {
        this.service = serviceStarter;
    }

    @Override
    public final void run() {
        MeasurementService service2 = this.service.service;
        // The target component is fixed: the package of the service's own context plus a constant
        // class name, never caller input.
        MeasurementService.bind(service2, new ComponentName(service2.context.context, "com.google.android.gms.measurement.AppMeasurementService"));
    }
}
