// Stand-in for achartengine's GraphicalView (achartengine is not served here). A plain line chart:
// axes with numeric and text labels and titles, each series as a line in its renderer's colour
// with point markers and optional values, the legend if shown. Both axes span the data's min..max;
// the margins grow where the labels and titles would not fit.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Unlike achartengine's GraphicalView, which pans and zooms the chart on touch and can draw zoom
 * buttons, this stub handles no touches and draws no buttons, so the view shows only the current
 * data.
 */
public class GraphicalView extends View {

	/**
	 * The y axis always gets this many intervals, which gives six numeric labels. achartengine
	 * reads this count from the renderer's setYLabels, whose default is also 5, but this stub's
	 * renderer has no such setting.
	 */
	private static final int Y_LABELS = 5;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0) return;
		XYMultipleSeriesRenderer r = renderer;
		int n = Math.min(dataset.getSeriesCount(), r.getSeriesRendererCount());
		float labelSize = r.getLabelsTextSize(), titleSize = r.getAxisTitleTextSize();
		int[] m = r.getMargins();
		float legendH = r.isShowLegend() && n > 0 ? r.getLegendTextSize() * 1.8f : 0;
		float left = Math.max(m[1], labelSize * 3 + titleSize * 1.4f);
		// room above the plot for the values of the highest points
		float valueRoom = 0;
		for (int s = 0; s < n; s++) {
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			if (sr.isDisplayChartValues()) valueRoom = Math.max(valueRoom, sr.getLineWidth() + 2
					+ 1.3f * (sr.getChartValuesTextSize() > 0 ? sr.getChartValuesTextSize() : r.getChartValuesTextSize()));
		}
		float top = Math.max(m[0], labelSize) + valueRoom;
		float right = w - Math.max(m[3], labelSize);
		float bottom = h - legendH - Math.max(m[2], labelSize * 1.6f + titleSize * 1.4f);
		if (right <= left || bottom <= top) return;

		// data range
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < n; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (minX > maxX) { minX = 0; maxX = 1; minY = 0; maxY = 1; }
		if (minX == maxX) { minX -= 1; maxX += 1; }
		if (minY == maxY) { minY -= 1; maxY += 1; }

		// margins
		if (Color.alpha(r.getMarginsColor()) != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getMarginsColor());
			canvas.drawRect(0, 0, w, top, paint);
			canvas.drawRect(0, bottom, w, h, paint);
			canvas.drawRect(0, top, left, bottom, paint);
			canvas.drawRect(right, top, w, bottom, paint);
		}

		// axes
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// labels
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getLabelsColor());
		paint.setTextSize(labelSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float labelY = bottom + labelSize * 1.2f;
		for (int i = 0; r.getXLabels() > 0 && i <= r.getXLabels(); i++) {
			double x = minX + (maxX - minX) * i / r.getXLabels();
			canvas.drawText(format(x), toX(x, minX, maxX, left, right), labelY, paint);
		}
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			double x = e.getKey();
			if (x < minX || x > maxX) continue;
			float px = toX(x, minX, maxX, left, right);
			canvas.drawLine(px, bottom, px, bottom + labelSize * 0.2f, paint);
			canvas.drawText(e.getValue(), px, labelY, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= Y_LABELS; i++) {
			double y = minY + (maxY - minY) * i / Y_LABELS;
			canvas.drawText(format(y), left - labelSize * 0.3f, toY(y, minY, maxY, top, bottom) + labelSize / 3, paint);
		}

		// axis titles
		paint.setTextSize(titleSize);
		paint.setTextAlign(Paint.Align.CENTER);
		if (r.getXTitle() != null) {
			canvas.drawText(r.getXTitle(), (left + right) / 2, labelY + titleSize * 1.3f, paint);
		}
		if (r.getYTitle() != null) {
			canvas.save();
			canvas.rotate(-90, titleSize, (top + bottom) / 2);
			canvas.drawText(r.getYTitle(), titleSize, (top + bottom) / 2, paint);
			canvas.restore();
		}

		// series
		for (int s = 0; s < n; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toX(series.getX(i), minX, maxX, left, right), py = toY(series.getY(i), minY, maxY, top, bottom);
				if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
			}
			canvas.drawPath(path, paint);
			float radius = Math.max(3, sr.getLineWidth() + 2);
			float valueSize = sr.getChartValuesTextSize() > 0 ? sr.getChartValuesTextSize() : r.getChartValuesTextSize();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toX(series.getX(i), minX, maxX, left, right), py = toY(series.getY(i), minY, maxY, top, bottom);
				if (sr.getPointStyle() == PointStyle.CIRCLE) {
					paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(px, py, radius, paint);
				}
				if (sr.isDisplayChartValues()) {
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(valueSize);
					canvas.drawText(format(series.getY(i)), px, py - radius - valueSize * 0.3f, paint);
				}
			}
		}

		// legend
		if (legendH > 0) {
			float size = r.getLegendTextSize(), x = left, y = h - legendH / 2;
			paint.setTextSize(size);
			paint.setTextAlign(Paint.Align.LEFT);
			for (int s = 0; s < n; s++) {
				paint.setColor(r.getSeriesRendererAt(s).getColor());
				paint.setStrokeWidth(Math.max(2, r.getSeriesRendererAt(s).getLineWidth()));
				canvas.drawLine(x, y, x + size * 1.5f, y, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.getLabelsColor());
				String title = String.valueOf(dataset.getSeriesAt(s).getTitle());
				canvas.drawText(title, x + size * 2, y + size / 3, paint);
				x += size * 3 + paint.measureText(title);
			}
		}
	}

	private static float toX(double x, double min, double max, float left, float right) {
		return (float) (left + (x - min) / (max - min) * (right - left));
	}

	private static float toY(double y, double min, double max, float top, float bottom) {
		return (float) (bottom - (y - min) / (max - min) * (bottom - top));
	}

	/** Whole numbers without decimals, others with at most two. */
	private static String format(double v) {
		if (Math.abs(v - Math.rint(v)) < 1e-9) return String.valueOf((long) Math.rint(v));
		return String.valueOf(Math.round(v * 100) / 100.0);
	}
}
