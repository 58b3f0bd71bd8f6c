package app.measurement.tasks;

/**
 * The id, event, data and timestamp are fixed at construction, so the event is logged with that
 * timestamp, not the run time.
 */
public final class LogEventRunnable implements Runnable {
    public final EventLogger eventLogger;
    public final String id;
    public final String event;
    public final Object data;
    public final long timestamp;

    public LogEventRunnable(EventLogger eventLogger, String str, String str2, Object obj, long j) {
        this.eventLogger = eventLogger;
        this.id = str;
        this.event = str2;
        this.data = obj;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        this.eventLogger.logEvent(this.id, this.event, this.data, this.timestamp);
    }
}
