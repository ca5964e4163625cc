// Stand-in for Google Play services maps' GoogleMap (play-services-maps is not served here).
// Not a map renderer: it keeps the markers, lines, camera, map type and listeners the app gives
// it, and draws the lines and markers on a plain background around the camera target (web
// Mercator scale for the zoom), so a screen shows where things are. Camera moves apply at once;
// an animation's callback is posted to the main thread after the animation's duration. Tests can
// read the state (getMarkers, getPolylines) and play taps (performMarkerClick, performMapClick).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap implements Marker.Owner {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	/** Where each marker was last drawn, for hit tests of taps. */
	private final Map<Marker, RectF> markerBounds = new LinkedHashMap<Marker, RectF>();
	private final Map<Integer, Bitmap> resourceIcons = new LinkedHashMap<Integer, Bitmap>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private Runnable pendingFinish;
	private CancelableCallback pendingCallback;
	private View view;
	private Context context;

	GoogleMap() {
	}

	/** Called by SupportMapFragment when its view is made (or dropped, with null). */
	void attach(View view) {
		this.view = view;
		if (view != null) context = view.getContext();
		redraw();
	}

	public void setMapType(int type) { mapType = type; redraw(); }
	public int getMapType() { return mapType; }
	public UiSettings getUiSettings() { return uiSettings; }
	public CameraPosition getCameraPosition() { return camera; }

	public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
	public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

	/** Removes every marker and line. */
	public void clear() {
		markers.clear();
		polylines.clear();
		markerBounds.clear();
		redraw();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, this);
		markers.add(m);
		redraw();
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline p = new Polyline(options, this);
		polylines.add(p);
		redraw();
		return p;
	}

	@Override
	public void onRemove(Object item) {
		markers.remove(item);
		polylines.remove(item);
		markerBounds.remove(item);
		redraw();
	}

	public List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<Marker>(markers)); }
	public List<Polyline> getPolylines() { return Collections.unmodifiableList(new ArrayList<Polyline>(polylines)); }

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/**
	 * Moves the camera at once. A move still running is cancelled (its onCancel is posted); the
	 * callback's onFinish is posted to the main thread after durationMs.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		if (pendingFinish != null) {
			mainHandler.removeCallbacks(pendingFinish);
			final CancelableCallback cancelled = pendingCallback;
			pendingFinish = null;
			pendingCallback = null;
			mainHandler.post(new Runnable() {
				public void run() { cancelled.onCancel(); }
			});
		}
		camera = update.applyTo(camera);
		redraw();
		if (callback != null) {
			pendingCallback = callback;
			pendingFinish = new Runnable() {
				public void run() {
					if (pendingFinish == this) {
						pendingFinish = null;
						pendingCallback = null;
					}
					callback.onFinish();
				}
			};
			mainHandler.postDelayed(pendingFinish, Math.max(0, durationMs));
		}
	}

	/** Hands a picture of the map (no other views) to the callback on the main thread. */
	public void snapshot(final SnapshotReadyCallback callback) {
		int w = view != null ? view.getWidth() : 0, h = view != null ? view.getHeight() : 0;
		if (w <= 0 || h <= 0) {
			if (context != null) {
				w = context.getResources().getDisplayMetrics().widthPixels;
				h = context.getResources().getDisplayMetrics().heightPixels;
			}
			if (w <= 0 || h <= 0) w = h = 256;
		}
		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap), w, h, false);
		mainHandler.post(new Runnable() {
			public void run() { callback.onSnapshotReady(bitmap); }
		});
	}

	/** Plays a user's tap on a marker; returns what the app's listener returned. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** Plays a user's tap on the map at point. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) mapClickListener.onMapClick(point);
	}

	/** A tap at view pixel (x, y): the topmost marker drawn there, else the map. */
	void tap(float x, float y, int w, int h) {
		List<Marker> hits = new ArrayList<Marker>(markerBounds.keySet());
		for (int i = hits.size() - 1; i >= 0; i--) {
			if (markerBounds.get(hits.get(i)).contains(x, y)) {
				performMarkerClick(hits.get(i));
				return;
			}
		}
		performMapClick(unproject(x, y, w, h));
	}

	private void redraw() {
		if (view != null) view.postInvalidate();
	}

	private float density() {
		return context != null ? context.getResources().getDisplayMetrics().density : 1f;
	}

	private double worldSize() {
		return 256 * density() * Math.pow(2, camera.zoom);
	}

	private static double mercX(double lng) {
		return lng / 360 + 0.5;
	}

	private static double mercY(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	/** View pixel of a point, before the bearing rotation about the centre. */
	private float[] project(LatLng p, int w, int h) {
		double ws = worldSize();
		LatLng t = camera.target;
		return new float[] { (float) ((mercX(p.longitude) - mercX(t.longitude)) * ws + w / 2.0),
				(float) ((mercY(p.latitude) - mercY(t.latitude)) * ws + h / 2.0) };
	}

	private LatLng unproject(float x, float y, int w, int h) {
		double a = Math.toRadians(camera.bearing), dx = x - w / 2.0, dy = y - h / 2.0;
		double rx = dx * Math.cos(a) - dy * Math.sin(a), ry = dx * Math.sin(a) + dy * Math.cos(a);
		double ws = worldSize(), mx = mercX(camera.target.longitude) + rx / ws;
		double my = mercY(camera.target.latitude) + ry / ws;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(lat, (mx - 0.5) * 360);
	}

	/** Draws background, lines and markers into a w x h canvas (the view's: keep tap bounds). */
	void draw(Canvas canvas, int w, int h, boolean viewBounds) {
		canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xff4a5d3a : 0xffece8df);
		float d = density();
		canvas.save();
		canvas.rotate(-camera.bearing, w / 2f, h / 2f);
		Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
		grid.setColor(mapType == MAP_TYPE_SATELLITE ? 0x33ffffff : 0x22000000);
		// Grid lines fixed to the ground, so a camera move shows.
		float step = 64 * d, span = w + h;
		double ws = worldSize();
		float ox = (float) -((mercX(camera.target.longitude) * ws) % step);
		float oy = (float) -((mercY(camera.target.latitude) * ws) % step);
		for (float g = -span; g <= span; g += step) {
			canvas.drawLine(w / 2f + ox + g, h / 2f - span, w / 2f + ox + g, h / 2f + span, grid);
			canvas.drawLine(w / 2f - span, h / 2f + oy + g, w / 2f + span, h / 2f + oy + g, grid);
		}
		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeCap(Paint.Cap.ROUND);
		line.setStrokeJoin(Paint.Join.ROUND);
		for (Polyline pl : polylines) {
			List<LatLng> pts = pl.getPoints();
			Path path = new Path();
			for (int i = 0; i < pts.size(); i++) {
				float[] xy = project(pts.get(i), w, h);
				if (i == 0) path.moveTo(xy[0], xy[1]); else path.lineTo(xy[0], xy[1]);
			}
			line.setColor(pl.getColor());
			line.setStrokeWidth(pl.getWidth());
			canvas.drawPath(path, line);
		}
		canvas.restore();
		if (viewBounds) markerBounds.clear();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		for (Marker m : markers) {
			if (m.getPosition() == null) continue;
			float[] xy = project(m.getPosition(), w, h);
			float[] r = rotate(xy[0], xy[1], w, h);
			Bitmap icon = iconBitmap(m.getIcon());
			if (icon != null) {
				float left = r[0] - m.getAnchorU() * icon.getWidth(), top = r[1] - m.getAnchorV() * icon.getHeight();
				canvas.drawBitmap(icon, left, top, paint);
				if (viewBounds) markerBounds.put(m, new RectF(left, top, left + icon.getWidth(), top + icon.getHeight()));
			} else {
				float hue = m.getIcon() != null && !Float.isNaN(m.getIcon().getHue()) ? m.getIcon().getHue() : 0;
				RectF b = drawPin(canvas, r[0], r[1], d, Color.HSVToColor(new float[] { hue, 0.85f, 0.95f }));
				if (viewBounds) markerBounds.put(m, b);
			}
		}
	}

	private float[] rotate(float x, float y, int w, int h) {
		double a = Math.toRadians(-camera.bearing), dx = x - w / 2.0, dy = y - h / 2.0;
		return new float[] { (float) (w / 2.0 + dx * Math.cos(a) - dy * Math.sin(a)),
				(float) (h / 2.0 + dx * Math.sin(a) + dy * Math.cos(a)) };
	}

	private Bitmap iconBitmap(BitmapDescriptor icon) {
		if (icon == null) return null;
		if (icon.getBitmap() != null) return icon.getBitmap();
		if (icon.getResourceId() == 0 || context == null) return null;
		Bitmap b = resourceIcons.get(icon.getResourceId());
		if (b == null) {
			b = BitmapFactory.decodeResource(context.getResources(), icon.getResourceId());
			if (b != null) resourceIcons.put(icon.getResourceId(), b);
		}
		return b;
	}

	/** A default pin whose point is at (x, y); returns its bounds. */
	private static RectF drawPin(Canvas canvas, float x, float y, float d, int color) {
		float r = 9 * d, cy = y - 22 * d;
		Path p = new Path();
		p.moveTo(x, y);
		p.lineTo(x - r * 0.8f, cy + r * 0.5f);
		p.lineTo(x + r * 0.8f, cy + r * 0.5f);
		p.close();
		p.addCircle(x, cy, r, Path.Direction.CW);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(color);
		canvas.drawPath(p, fill);
		fill.setStyle(Paint.Style.STROKE);
		fill.setStrokeWidth(d);
		fill.setColor(0xff333333);
		canvas.drawPath(p, fill);
		canvas.drawCircle(x, cy, r * 0.35f, fill);
		return new RectF(x - r, cy - r, x + r, y);
	}
}
