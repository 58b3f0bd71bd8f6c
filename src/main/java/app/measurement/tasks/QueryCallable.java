package app.measurement.tasks;

import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final QueryOwner owner;
    public final String query;
    public final String id;
    public final String event;

    public QueryCallable(QueryOwner queryOwner, String str, String str2, String str3) {
        this.owner = queryOwner;
        this.query = str;
        this.id = str2;
        this.event = str3;
    }

    @Override
    public final Object call() throws Exception {
        // prepare() runs on the helper before its store is fetched; the store result is returned
        // as is to whoever waits on the callable.
        this.owner.helper.prepare();
        return this.owner.helper.getStore().query(this.query, this.id, this.event);
    }
}
