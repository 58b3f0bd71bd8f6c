package app.servers;

import io.reactivex.functions.Consumer;

/**
 * Single shared instance. accept casts its argument to Throwable and does nothing more.
 */
public final class SilentErrorConsumer implements Consumer {
    public static final SilentErrorConsumer instance;

    private SilentErrorConsumer() {}

    public final void accept(Object obj) {
        Throwable it = (Throwable)obj;
    }

    static {
        SilentErrorConsumer consumer = new SilentErrorConsumer();
        instance = consumer;
    }
}
