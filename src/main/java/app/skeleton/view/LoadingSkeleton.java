package app.skeleton.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * A loading placeholder for one view: show() puts a layout (wrapped in a ShimmerLayout when
 * shimmer is on) in the source view's slot, hide() puts the source view back.
 */
public class LoadingSkeleton {

    public final View sourceView;
    public final ViewSwapper replacer;
    public final boolean shimmer;
    public final int color;
    public final int angle;
    public final int duration;
    public final int layoutRes;

    /** The second argument is unused (always null). */
    public LoadingSkeleton(Builder builder, Object unused) {
        sourceView = builder.sourceView;
        layoutRes = builder.layoutRes;
        shimmer = builder.shimmer;
        duration = builder.duration;
        angle = builder.angle;
        color = builder.color;
        replacer = new ViewSwapper(builder.sourceView);
    }

    public void show() {
        View loadingView = createLoadingView();
        if (loadingView != null) {
            replacer.replace(loadingView);
        }
    }

    public void hide() {
        if (replacer.getCurrentView() instanceof ShimmerLayout) {
            ((ShimmerLayout) replacer.getCurrentView()).stopShimmerAnimation();
        }
        replacer.restore();
    }

    private View createLoadingView() {
        ViewParent parent = sourceView.getParent();
        if (parent == null) {
            Log.e("LoadingSkeleton", "the source view have not attach to any view");
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        LayoutInflater inflater = LayoutInflater.from(sourceView.getContext());
        if (!shimmer) {
            return inflater.inflate(layoutRes, group, false);
        }
        ShimmerLayout shimmerLayout = (ShimmerLayout) inflater.inflate(R.layout.layout_shimmer, group, false);
        shimmerLayout.setShimmerColor(color);
        shimmerLayout.setShimmerAngle(angle);
        shimmerLayout.setShimmerAnimationDuration(duration);
        View contentView = inflater.inflate(layoutRes, shimmerLayout, false);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            shimmerLayout.setLayoutParams(layoutParams);
        }
        shimmerLayout.addView(contentView);
        shimmerLayout.addOnAttachStateChangeListener(new ShimmerAttachListener(this, shimmerLayout));
        shimmerLayout.startShimmerAnimation();
        return shimmerLayout;
    }

    public static class Builder {
        public final View sourceView;
        public int layoutRes;
        public boolean shimmer = true;
        public int color;
        public int duration = 1000;
        public int angle = 20;

        public Builder(View sourceView) {
            this.sourceView = sourceView;
        }
    }
}
