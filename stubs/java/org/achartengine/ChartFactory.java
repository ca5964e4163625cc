// Stand-in for achartengine's ChartFactory (achartengine is not served here): the line chart the
// app asks for.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {

	private ChartFactory() {
	}

	/** Each series is drawn with the renderer at the same index, so the counts must match. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and have the same number of series");
		}
		return new GraphicalView(context, dataset, renderer);
	}
}
