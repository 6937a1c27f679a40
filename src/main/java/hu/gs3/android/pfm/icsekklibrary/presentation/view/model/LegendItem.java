package hu.gs3.android.pfm.icsekklibrary.presentation.view.model;

/**
 * One legend entry: its text, bullet colour and the chart value a tap on it opens.
 */
public class LegendItem {

    private final String label;
    private final int color;
    private Object chartData;

    public LegendItem(String label, int color) {
        this.label = label;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public Object getChartData() {
        return chartData;
    }

    public void setChartData(Object chartData) {
        this.chartData = chartData;
    }
}
