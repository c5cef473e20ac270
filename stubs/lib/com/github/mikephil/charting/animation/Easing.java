// Stand-in for MPAndroidChart's Easing (com.github.PhilJay:MPAndroidChart, not served here).
// Holds the one easing curve the app passes to PieChart.animateY.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    private Easing() {
    }

    /** A curve from animation time (0..1) to progress (0..1). */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Speeds up over the first half and slows down over the second (quadratic). */
    public static final EasingFunction EaseInOutQuad = input -> {
        if (input < 0.5f) {
            return 2f * input * input;
        }
        float t = 1f - input;
        return 1f - 2f * t * t;
    };
}
