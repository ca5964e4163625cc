// Stand-in for Google Play services maps' SupportMapFragment (play-services-maps is not served
// here). Its view is a FrameLayout holding a plain View that draws the stand-in GoogleMap; a tap
// on it reaches the app's marker or map click listener.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMapOptions options;
	private GoogleMap map;

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		SupportMapFragment f = new SupportMapFragment();
		f.options = options;
		return f;
	}

	/** This fragment's one map, made on first use (before the view exists too). */
	public GoogleMap getMap() {
		if (map == null) map = new GoogleMap();
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout frame = new FrameLayout(context);
		frame.setBackgroundColor(0xffece8df);
		MapCanvas canvasView = new MapCanvas(context, getMap());
		frame.addView(canvasView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getMap().attach(canvasView);
		return frame;
	}

	@Override
	public void onDestroyView() {
		if (map != null) map.attach(null);
		super.onDestroyView();
	}

	private static final class MapCanvas extends View {
		private final GoogleMap map;

		MapCanvas(Context context, GoogleMap map) {
			super(context);
			this.map = map;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			map.draw(canvas, getWidth(), getHeight(), true);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				map.tap(event.getX(), event.getY(), getWidth(), getHeight());
			}
			return true;
		}
	}
}
