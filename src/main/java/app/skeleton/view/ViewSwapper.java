package app.skeleton.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The state of a view's slot in its parent (index, id, layout params) and the view filling it, for
 * swapping the view for another and back.
 */
public class ViewSwapper {

    public final View sourceView;
    public View targetView;
    public View currentView;
    public ViewGroup parent;
    public int index;
    public final int sourceId;
    public final ViewGroup.LayoutParams layoutParams;

    public ViewSwapper(View sourceView) {
        this.sourceView = sourceView;
        this.layoutParams = sourceView.getLayoutParams();
        this.currentView = sourceView;
        this.sourceId = sourceView.getId();
    }

    public View getCurrentView() {
        return currentView;
    }
}
