/*
 * ServerLoadPresenter passes this as the error callback of the wait-for-update server fetch, so
 * failures there end silently.
 */
package app.servers;

import io.reactivex.functions.Consumer;

/**
 * Single shared instance. accept does nothing.
 */
public final class IgnoredErrorConsumer implements Consumer {
    public static final IgnoredErrorConsumer instance;

    private IgnoredErrorConsumer() {}

    public final void accept(Object obj) {
    }

    static {
        instance = new IgnoredErrorConsumer();
    }
}
