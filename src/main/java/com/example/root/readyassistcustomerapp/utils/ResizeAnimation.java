/*
 * Animates a view's height linearly from the height it had when built to targetHeight, rewriting
 * the layout params on each frame.
 */
package com.example.root.readyassistcustomerapp.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows (or shrinks) a view's height from its height at construction to the target height. The
 * height is written into the layout params, so it stays after the animation ends.
 */
public class ResizeAnimation extends Animation {
    private View view;
    private int startHeight;
    private int targetHeight;

    public ResizeAnimation(View view, int targetHeight) {
        this.view = view;
        // A view not yet laid out reports 0 here, so the animation then grows from 0.
        this.startHeight = view.getHeight();
        this.targetHeight = targetHeight;
    }

    /**
     * Example: start 100, target 300, time 0.25 gives 100 + (int)50.0 = 150.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At interpolatedTime 1 this is exactly targetHeight.
        view.getLayoutParams().height =
                startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
