/*
 * Marker type that adds nothing to ViewPager's page-change callbacks.
 */
package com.tcs.fit4lifecampuschallenge.interfaces;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
