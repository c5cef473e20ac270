// Stand-in for ElasticViews' ElasticCardView (com.skydoves:elasticviews, not served here).
// A plain CardView: the app only uses inherited members (click listener, card colour, visibility...),
// and a click reaches the listener at once (no scale animation first).
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class ElasticCardView extends CardView {

    public ElasticCardView(Context context) {
        super(context);
    }

    public ElasticCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
