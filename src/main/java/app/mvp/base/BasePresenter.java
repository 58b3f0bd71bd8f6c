package app.mvp.base;

import java.util.ArrayList;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import io.reactivex.disposables.Disposable;

/**
 * Between a detach and the next attach, view is null and subscriptions is empty.
 */
public class BasePresenter<V extends BaseView> implements MvpPresenter<V> {

    public V view;
    public ArrayList<Disposable> subscriptions;

    // Attaches the view and starts a fresh subscription list
    @Override
    public void attachView(V view) {

        this.view = view;
        subscriptions = new ArrayList<>();
    }

    // Detaches the view and drops the subscriptions
    @Override
    public void detachView(boolean retainInstance) {

        view = null;
        // Attach must come first; the list is only created there, so an earlier detach throws
        // NullPointerException.
        subscriptions.clear();
    }

    public ArrayList<Disposable> getSubscriptions() {

        return subscriptions;
    }
}
