/*
 * Adapts Animator events to a ProgressCallback by forwarding only the end event. Android also
 * sends that event after a cancel, so onFinished runs however the animation stops.
 */
package com.solbetro.liveness.widget.finder.childs;

import android.animation.Animator;

public final class AnimationEndListener implements Animator.AnimatorListener {
    public final ProgressCallback callback;

    public AnimationEndListener(final ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The callback may be null, in which case the end event is ignored.
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
