package app.skeleton.view;

import android.view.View;

/**
 * The settings of a loading placeholder for one view and the swapper of its slot; ExitActivity
 * builds the placeholder and swaps it in and out.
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
