package com.tcs.fit4lifecampuschallenge.utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Icon tab strip over a ViewPager. Tabs, indicator and setViewPager come from
 * com.astuetz.PagerSlidingTabStrip; page events are passed on to an OnTabChange listener.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	/**
	 * Adapters implementing this get one icon tab per page.
	 */
	public interface IconTabProvider extends com.astuetz.PagerSlidingTabStrip.IconTabProvider {
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener receives every scroll, selection and scroll-state change of the pager set with
	 * setViewPager.
	 */
	public void setOntablistener(final OnTabChange listener) {
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

}
