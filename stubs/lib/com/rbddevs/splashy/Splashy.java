// Stand-in for the Splashy splash-screen library (com.rbddevs.splashy, not served here).
// show() lays a full-screen view over the activity with the logo, title, subtitle and a small
// progress spinner, animates the logo in, and once the duration has passed calls the listener
// given to the static onComplete(...) -- the app leaves the splash screen only from there.
package com.rbddevs.splashy;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Splashy {

    public enum Animation {
        GROW_LOGO_FROM_CENTER,
        SLIDE_IN_LEFT_RIGHT,
        SLIDE_LEFT_ENTER,
        SLIDE_IN_LEFT_BOTTOM,
        SLIDE_IN_TOP_BOTTOM
    }

    public interface OnComplete {
        void onComplete();
    }

    /** Splash time when no animation (and so no animation duration) was set. */
    private static final long DEFAULT_DURATION_MS = 2000L;

    private static OnComplete onCompleteListener;

    private final Activity activity;
    private int logoRes = 0;
    private int logoWidthDp = 0;
    private int logoHeightDp = 0;
    private String title = "";
    private float titleSizeSp = 20f;
    private int titleColor = Color.WHITE;
    private String subTitle = "";
    private float subTitleSizeSp = 14f;
    private boolean subTitleItalic = false;
    private int subTitleColor = Color.WHITE;
    private Animation animation = null;
    private long durationMs = DEFAULT_DURATION_MS;
    private int progressColorRes = 0;
    private int backgroundRes = 0;
    private boolean fullScreen = false;

    public Splashy(Activity activity) {
        this.activity = activity;
    }

    /** The listener called when the splash time is over (read when it fires). */
    public static void onComplete(OnComplete listener) {
        onCompleteListener = listener;
    }

    public Splashy setLogo(int drawableRes) {
        this.logoRes = drawableRes;
        return this;
    }

    public Splashy setLogoWHinDp(int widthDp, int heightDp) {
        this.logoWidthDp = widthDp;
        this.logoHeightDp = heightDp;
        return this;
    }

    public Splashy setTitle(String title) {
        this.title = title;
        return this;
    }

    public Splashy setTitleSize(float sizeSp) {
        this.titleSizeSp = sizeSp;
        return this;
    }

    public Splashy setTitleColor(String color) {
        this.titleColor = Color.parseColor(color);
        return this;
    }

    public Splashy setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public Splashy setSubTitleSize(float sizeSp) {
        this.subTitleSizeSp = sizeSp;
        return this;
    }

    public Splashy setSubTitleItalic(boolean italic) {
        this.subTitleItalic = italic;
        return this;
    }

    public Splashy setSubTitleColor(String color) {
        this.subTitleColor = Color.parseColor(color);
        return this;
    }

    /** The logo's entrance animation; its duration is also how long the splash stays. */
    public Splashy setAnimation(Animation animation, long durationMs) {
        this.animation = animation;
        this.durationMs = durationMs;
        return this;
    }

    /** Colour resource of the progress spinner. */
    public Splashy setProgressColor(int colorRes) {
        this.progressColorRes = colorRes;
        return this;
    }

    public Splashy setBackgroundResource(int res) {
        this.backgroundRes = res;
        return this;
    }

    public Splashy setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public void show() {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        float density = activity.getResources().getDisplayMetrics().density;

        FrameLayout screen = new FrameLayout(activity);
        if (backgroundRes != 0) {
            screen.setBackgroundResource(backgroundRes);
        }
        // The splash covers the screen, so touches stop here.
        screen.setClickable(true);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView logo = new ImageView(activity);
        if (logoRes != 0) {
            logo.setImageResource(logoRes);
        }
        int logoW = logoWidthDp > 0 ? Math.round(logoWidthDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int logoH = logoHeightDp > 0 ? Math.round(logoHeightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        column.addView(logo, new LinearLayout.LayoutParams(logoW, logoH));

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizeSp);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER);
        column.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = new TextView(activity);
            subTitleView.setText(subTitle);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subTitleSizeSp);
            subTitleView.setTextColor(subTitleColor);
            subTitleView.setGravity(Gravity.CENTER);
            if (subTitleItalic) {
                subTitleView.setTypeface(subTitleView.getTypeface(), Typeface.ITALIC);
            }
            column.addView(subTitleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ProgressBar progress = new ProgressBar(activity);
        progress.setIndeterminate(true);
        if (progressColorRes != 0) {
            progress.setIndeterminateTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(activity, progressColorRes)));
        }
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                Math.round(32 * density), Math.round(32 * density));
        progressParams.topMargin = Math.round(24 * density);
        column.addView(progress, progressParams);

        screen.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.addContentView(screen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        animateLogo(logo, density);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }
        }, durationMs);
    }

    private void animateLogo(View logo, float density) {
        if (animation == null) {
            return;
        }
        float distance = activity.getResources().getDisplayMetrics().widthPixels;
        if (distance <= 0) {
            distance = 300 * density;
        }
        switch (animation) {
            case GROW_LOGO_FROM_CENTER:
                logo.setScaleX(0f);
                logo.setScaleY(0f);
                break;
            case SLIDE_IN_LEFT_RIGHT:
                logo.setTranslationX(-distance);
                break;
            case SLIDE_LEFT_ENTER:
                logo.setTranslationX(distance);
                break;
            case SLIDE_IN_LEFT_BOTTOM:
                logo.setTranslationX(-distance);
                logo.setTranslationY(distance);
                break;
            case SLIDE_IN_TOP_BOTTOM:
                logo.setTranslationY(-distance);
                break;
        }
        logo.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(durationMs).start();
    }
}
