// Stand-in for ElasticViews' ElasticImageView (com.skydoves:elasticviews, not served here).
// A plain AppCompatImageView: the app only uses inherited members (click listener, image, visibility...),
// and a click reaches the listener at once (no scale animation first).
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ElasticImageView extends AppCompatImageView {

    public ElasticImageView(Context context) {
        super(context);
    }

    public ElasticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
