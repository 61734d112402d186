/*
 * Pushes each animation frame into DotCircularProgressView.animatedValue and invalidates the view,
 * so onDraw redraws the ring at that percentage.
 */
package com.solbetro.liveness.widget.finder.childs;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DotCircularProgressView view;

    public ProgressUpdateListener(final DotCircularProgressView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The cast holds because the animator is built with ValueAnimator.ofInt.
        view.animatedValue = (Integer) animator.getAnimatedValue();
        view.invalidate();
    }
}
