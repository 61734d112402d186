/*
 * Posted by GradientSpinnerView.onDraw; invalidating the spinner schedules its next rotated frame.
 */
package com.solbetro.liveness.widget.finder.childs;

public final class InvalidateRunnable implements Runnable {
    public final GradientSpinnerView view;

    public InvalidateRunnable(final GradientSpinnerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.invalidate();
    }
}
