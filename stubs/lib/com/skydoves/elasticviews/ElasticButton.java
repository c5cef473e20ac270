// Stand-in for ElasticViews' ElasticButton (com.skydoves:elasticviews, not served here).
// A plain AppCompatButton: the app only uses inherited members (click listener, text, enabled...),
// and a click reaches the listener at once (no scale animation first).
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ElasticButton extends AppCompatButton {

    public ElasticButton(Context context) {
        super(context);
    }

    public ElasticButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
