package app.skeleton.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps a view in its parent for another view at the same index, with the same id and layout
 * params, and back again.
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

    /** Puts the target view in the source view's slot (recorded on the first swap). */
    public void replace(View target) {
        if (currentView == target) {
            return;
        }
        if (target.getParent() != null) {
            ((ViewGroup) target.getParent()).removeView(target);
        }
        if (parent == null) {
            parent = (ViewGroup) sourceView.getParent();
            if (parent == null) {
                Log.e("ViewSwapper", "the source view have not attach to any view");
                return;
            }
            index = parent.indexOfChild(sourceView);
        }
        targetView = target;
        parent.removeView(currentView);
        targetView.setId(sourceId);
        parent.addView(targetView, index, layoutParams);
        currentView = targetView;
    }

    /** Puts the source view back in its slot. */
    public void restore() {
        if (parent != null) {
            parent.removeView(currentView);
            parent.addView(sourceView, index, layoutParams);
            currentView = sourceView;
            targetView = null;
        }
    }
}
