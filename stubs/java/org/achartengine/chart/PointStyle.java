// Stand-in for achartengine's PointStyle (achartengine is not served here): the one style the
// app uses.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
