// Stand-in for MPAndroidChart's Legend (not served here). The stand-in PieChart draws no legend;
// this only keeps the enabled flag the app sets.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
