package app.skeleton.view;

import android.view.View;

import io.supercharge.shimmerlayout.ShimmerLayout;

/** Runs the skeleton's shimmer only while its layout is attached to a window. */
public class ShimmerAttachListener implements View.OnAttachStateChangeListener {

    public final ShimmerLayout shimmerLayout;

    public ShimmerAttachListener(LoadingSkeleton skeleton, ShimmerLayout shimmerLayout) {
        this.shimmerLayout = shimmerLayout;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        shimmerLayout.startShimmerAnimation();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        shimmerLayout.stopShimmerAnimation();
    }
}
