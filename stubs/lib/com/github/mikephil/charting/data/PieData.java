// Stand-in for MPAndroidChart's PieData (not served here): wraps the one data set a PieChart shows.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;
    private boolean highlightEnabled = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** Sets the value text size of the data set, in dp. */
    public void setValueTextSize(float sizeDp) {
        if (dataSet != null) {
            dataSet.setValueTextSize(sizeDp);
        }
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }
}
