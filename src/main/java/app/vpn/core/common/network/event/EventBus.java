package app.vpn.core.common.network.event;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one event bus: topics carry any value (null included) and are delivered on the main
 * thread. A value put with store is also replayed to every later subscriber of that key.
 */
public final class EventBus {

    public static final EventBus instance = new EventBus();

    // Each event is {topic, value}, so null values can travel through Rx.
    private final Subject<Object[]> events = PublishSubject.<Object[]>create().toSerialized();
    private final Map<String, Object[]> sticky = new ConcurrentHashMap<>();

    public Disposable subscribe(final String topic, final ErrorConsumer consumer) {
        Observable<Object[]> source = events.filter(e -> topic.equals(e[0]));
        Object[] last = sticky.get(topic);
        if (last != null) {
            source = source.startWith(last);
        }
        return source.observeOn(AndroidSchedulers.mainThread()).subscribe(e -> consumer.accept(e[1]), consumer::onError);
    }

    public void unsubscribe(Disposable d) {
        if (d != null) {
            d.dispose();
        }
    }

    public void post(String topic, Object value) {
        events.onNext(new Object[]{topic, value});
    }

    public void store(String key, Object value) {
        Object[] event = new Object[]{key, value};
        sticky.put(key, event);
        events.onNext(event);
    }

    public interface ErrorConsumer {
        void accept(Object o);

        void onError(Throwable t);
    }
}
