package app.mvp.base;

import java.util.ArrayList;

import e.i.a.a.c_2;
import f.b.n.b_2;

/**
 * Between a detach and the next attach, view is null and subscriptions is empty.
 */
public class BasePresenter<V extends BaseView> implements c_2<V> {

    public V view;
    public ArrayList<b_2> subscriptions;

    // Attaches the view and starts a fresh subscription list
    @Override
    public void a(V view) {

        this.view = view;
        subscriptions = new ArrayList<>();
    }

    // Detaches the view and drops the subscriptions
    @Override
    public void a(boolean retainInstance) {

        view = null;
        // Attach must come first; the list is only created there, so an earlier detach throws
        // NullPointerException.
        subscriptions.clear();
    }

    public ArrayList<b_2> getSubscriptions() {

        return subscriptions;
    }
}
