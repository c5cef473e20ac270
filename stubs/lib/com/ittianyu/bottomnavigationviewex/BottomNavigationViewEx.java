// Stand-in for BottomNavigationViewEx (com.github.ittianyu:BottomNavigationViewEx, not served here).
// A Material BottomNavigationView with the extra calls the app makes: shifting switches, icon and
// label sizes, and currentItem by index (setting it selects that menu item, like a tap).
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Item animation here comes only from shifting, which the two calls below switch; nothing else to do. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        return this;
    }

    /** Without shifting mode every item shows its label. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** Whether the selected item moves sideways. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /** Icon size in dp (Material icons are square, so the larger side is used). */
    public BottomNavigationViewEx setIconSize(float widthDp, float heightDp) {
        float density = getResources().getDisplayMetrics().density;
        setItemIconSize(Math.round(Math.max(widthDp, heightDp) * density));
        return this;
    }

    /** Label text size in sp, for every item. */
    public BottomNavigationViewEx setTextSize(float sp) {
        setTextSizeIn(this, sp);
        return this;
    }

    private static void setTextSizeIn(View view, float sp) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextSizeIn(group.getChildAt(i), sp);
            }
        }
    }

    /** Index of the selected menu item, or -1. */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == getSelectedItemId()) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the menu item at the index (the selection listener hears it). */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }
}
