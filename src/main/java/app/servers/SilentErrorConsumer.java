/*
 * ServerLoadPresenter passes this as the error callback of the immediate current-list fetch, so
 * failures there end silently.
 */
package app.servers;

import io.reactivex.functions.Consumer;

/**
 * Single shared instance. accept does nothing.
 */
public final class SilentErrorConsumer implements Consumer {
    public static final SilentErrorConsumer instance;

    private SilentErrorConsumer() {}

    public final void accept(Object obj) {
    }

    static {
        instance = new SilentErrorConsumer();
    }
}
