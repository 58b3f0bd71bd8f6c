package app.servers;

import io.reactivex.functions.Consumer;

/**
 * Single shared instance. accept casts its argument to Throwable and does nothing more.
 */
public final class IgnoredErrorConsumer implements Consumer {
    public static final IgnoredErrorConsumer instance;

    private IgnoredErrorConsumer() {}

    public final void accept(Object obj) {
        Throwable it = (Throwable)obj;
    }

    static {
        IgnoredErrorConsumer consumer = new IgnoredErrorConsumer();
        instance = consumer;
    }
}
