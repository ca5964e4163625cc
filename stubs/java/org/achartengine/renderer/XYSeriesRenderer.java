// Stand-in for achartengine's XYSeriesRenderer (achartengine is not served here): how one series
// is drawn. Only the settings the app makes.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int color = 0xff0000ff;
	private PointStyle pointStyle;
	private boolean fillPoints;
	private float lineWidth = 1;
	private boolean displayChartValues;
	/** 0 means: use the chart's size. */
	private float chartValuesTextSize;

	public void setColor(int color) { this.color = color; }
	public void setPointStyle(PointStyle style) { pointStyle = style; }
	public void setFillPoints(boolean fill) { fillPoints = fill; }
	public void setLineWidth(float width) { lineWidth = width; }
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }

	public int getColor() { return color; }
	public PointStyle getPointStyle() { return pointStyle; }
	public boolean isFillPoints() { return fillPoints; }
	public float getLineWidth() { return lineWidth; }
	public boolean isDisplayChartValues() { return displayChartValues; }
	public float getChartValuesTextSize() { return chartValuesTextSize; }
}
