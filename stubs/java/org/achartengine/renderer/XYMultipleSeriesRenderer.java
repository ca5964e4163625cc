// Stand-in for achartengine's XYMultipleSeriesRenderer (achartengine is not served here): chart
// settings and the series renderers. Only the settings the app makes; the stand-in has no zoom
// buttons or chart title, so zoom settings and the title size are only kept.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private int xLabels = 5;
	private String xTitle = "", yTitle = "";
	private boolean zoomButtonsVisible;
	private float zoomRate = 1.5f;
	private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10,
			legendTextSize = 12, chartValuesTextSize = 10;
	private int axesColor = 0xffc0c0c0, labelsColor = 0xffc0c0c0, marginsColor = 0;
	private int[] margins = { 20, 30, 10, 20 };
	private boolean showLegend = true;

	public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

	/** Number of numeric x labels; 0 leaves only the text labels. */
	public void setXLabels(int count) { xLabels = count; }
	public void setXTitle(String title) { xTitle = title; }
	public void setYTitle(String title) { yTitle = title; }
	public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
	public void setZoomRate(float rate) { zoomRate = rate; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public void setAxesColor(int color) { axesColor = color; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public void setMarginsColor(int color) { marginsColor = color; }
	/** Top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) { this.margins = margins; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

	public int getXLabels() { return xLabels; }
	public String getXTitle() { return xTitle; }
	public String getYTitle() { return yTitle; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public float getLegendTextSize() { return legendTextSize; }
	public float getChartValuesTextSize() { return chartValuesTextSize; }
	public int getAxesColor() { return axesColor; }
	public int getLabelsColor() { return labelsColor; }
	public int getMarginsColor() { return marginsColor; }
	public int[] getMargins() { return margins; }
	public boolean isShowLegend() { return showLegend; }
	/** The text labels by x, in x order. */
	public Map<Double, String> getXTextLabels() { return xTextLabels; }
}
