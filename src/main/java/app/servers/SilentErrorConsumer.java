package app.servers;

import f.b.p.e_2;

/**
 * Single shared instance. accept casts its argument to Throwable and does nothing more.
 */
public final class SilentErrorConsumer implements e_2 {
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
