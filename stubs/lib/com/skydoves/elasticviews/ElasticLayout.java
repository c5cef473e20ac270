// Stand-in for ElasticViews' ElasticLayout (com.skydoves:elasticviews, not served here).
// A plain FrameLayout: the app only uses inherited members (click listener, visibility...),
// and a click reaches the listener at once (no scale animation first).
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ElasticLayout extends FrameLayout {

    public ElasticLayout(Context context) {
        super(context);
    }

    public ElasticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
