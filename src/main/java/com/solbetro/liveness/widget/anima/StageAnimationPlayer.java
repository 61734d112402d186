/*
 * Loads the frame animation for a liveness stage and plays it as the background of a given view.
 * Each call replaces the held animation: nod, yaw, blink and mouth each map to their own drawable,
 * and any other stage leaves the view untouched.
 */
package com.solbetro.liveness.widget.anima;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solbetro.liveness.LivenessResources;
import com.solbetro.liveness.util.DnConstant;

public final class StageAnimationPlayer {
  /**
   * Holds the animation started by the latest matching play call, or null after a call with an
   * unmatched stage.
   */
  public AnimationDrawable animation;

  /**
   * @param animationView 动画帧容器view
   * @param stage         当前阶段
   */
  public final void play(View animationView, DnConstant.DnStage stage) {
    // A gone view returns before the reset below, so the field keeps its previous animation and
    // nothing starts.
    if (animationView.getVisibility() == View.GONE) {
      return;
    }
    // Reset first so an unmatched stage leaves animation null and the start block below is
    // skipped.
    animation = null;
    switch (stage) {
      case NOD:
        animation =
            (AnimationDrawable)
                ContextCompat.getDrawable(
                    animationView.getContext(), LivenessResources.drawable.dn_nod_frame_animation);
        break;
      case YAW:
        animation =
            (AnimationDrawable)
                ContextCompat.getDrawable(
                    animationView.getContext(), LivenessResources.drawable.dn_yaw_frame_animation);
        break;
      case BLINK:
        animation =
            (AnimationDrawable)
                ContextCompat.getDrawable(
                    animationView.getContext(), LivenessResources.drawable.dn_blink_frame_animation);
        break;
      case MOUTH:
        animation =
            (AnimationDrawable)
                ContextCompat.getDrawable(
                    animationView.getContext(), LivenessResources.drawable.dn_mouth_frame_animation);
        break;
      default:
        break;
    }
    if (animation != null) {
      animationView.clearAnimation();
      animationView.setBackground(animation);
      animation.start();
    }
  }
}
