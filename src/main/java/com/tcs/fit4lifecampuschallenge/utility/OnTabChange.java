/*
 * Callback interface for page scroll progress, page selection and scroll-state changes.
 */
package com.tcs.fit4lifecampuschallenge.utility;

public interface OnTabChange {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);

}
