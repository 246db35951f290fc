/*
 * Adds no behaviour: both arguments go to ResizeAnimation, whose interpolation already handles a
 * target below the start height.
 */
package com.example.root.readyassistcustomerapp.utils;

import android.view.View;

/**
 * Shrinks a view's height from its height at construction to the target height. The formula of
 * ResizeAnimation covers both directions; the callers name this class for the shrinking one.
 */
public class ResizeAnimation_Neg extends ResizeAnimation {
    public ResizeAnimation_Neg(View view, int targetHeight) {
        super(view, targetHeight);
    }
}
