/*
 * Draws the user's position on a Google MapView: a black arrow turned by the activity's compass
 * values, a translucent accuracy circle sized from LocalizationService, and a red frame while
 * position mode is on. Position, compass values and mode are read from BaseMapActivity on every
 * draw. While position mode is on, a tap hands the tapped coordinates to the activity to save.
 */
package com.zalledor.core.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.zalledor.core.localization.LocalizationService;

public class GoogleMapOverlay extends Overlay {

	private final Path mPath = new Path();
	private final Paint m_paint;
	private final Paint m_windowBorderPaint;
	private final Paint m_circleBorderPaint;
	private final Paint m_circlePaint;
	private final Paint m_positionOverlayPaint;
	private final BaseMapActivity m_mapActivity;
	private final GoogleMapView m_googleMapView;
	private float[] m_values;
	/**
	 * Reused by every draw call, so no Point is allocated per frame.
	 */
	private final Point m_screenCoords;
	private final Bitmap m_userPositionMarker;
	
	public GoogleMapOverlay(GoogleMapView _googleMapView, BaseMapActivity _baseMapActivity, Bitmap _userPositionMarker) {
		m_screenCoords = new Point();
		m_paint = new Paint();
		m_windowBorderPaint = new Paint();
		m_circleBorderPaint = new Paint();
		m_circlePaint = new Paint();
		m_positionOverlayPaint = new Paint();
		m_userPositionMarker = _userPositionMarker;
		m_mapActivity = _baseMapActivity;
		m_googleMapView = _googleMapView;

		m_paint.setAntiAlias(true);
		m_paint.setColor(Color.BLACK);
		m_paint.setStyle(Paint.Style.FILL);

		// Create a custom arrow pointing up, drawn around the user position
		mPath.moveTo(0, -30);
		// The tip sits at (0,-30) and the wings at (-10,10) and (10,10), and the outline returns
		// to the origin, so the arrow pivots on the user point once translated there.
		mPath.lineTo(-10, 10);
		mPath.lineTo(0, 0);
		mPath.lineTo(10, 10);
		mPath.close();

		m_windowBorderPaint.setColor(Color.RED);
		m_windowBorderPaint.setStyle(Paint.Style.STROKE);
		m_windowBorderPaint.setStrokeWidth(8);
		
		// define the paints for the accuracy circle around the user position
		m_circleBorderPaint.setARGB(255, 20, 100, 255);
		m_circleBorderPaint.setAntiAlias(true);
		m_circleBorderPaint.setStyle(Paint.Style.STROKE);
		m_circleBorderPaint.setStrokeWidth(1);
		
		// An alpha of 10 out of 255 makes the fill nearly transparent, so the map shows through
		// the circle.
		m_circlePaint.setARGB(10, 20, 100, 255);
		m_circlePaint.setAntiAlias(true);
		m_circlePaint.setStyle(Paint.Style.FILL);
		
		m_positionOverlayPaint.setColor(Color.WHITE);
		m_positionOverlayPaint.setAntiAlias(true);
		m_positionOverlayPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas _canvas, MapView _mapView, boolean _shadow) {
		// The shadow pass is skipped, so each frame draws the overlay once.
		if (_shadow) {
			return;
		}
		if (m_mapActivity.isPositionModeEnabled()) {
			// The 8 px stroke is centred on the view edges, so only about half of it shows inside
			// the view.
			_canvas.drawRect(0, 0, _mapView.getWidth(), _mapView.getHeight(), m_windowBorderPaint);
		}
		Projection projection = _mapView.getProjection();

		projection.toPixels(m_mapActivity.getUserGeoPoint(),
				m_screenCoords);

		final int cx = m_screenCoords.x;
		final int cy = m_screenCoords.y;
		m_values = m_mapActivity.getCompassValues();
		if (m_values != null) {
			_canvas.translate(cx, cy);
			// Rotates by the negated first compass value in degrees, then undoes the rotation and
			// the translation in reverse order, so the circles below use plain screen pixels; a
			// value of 90 turns the up-pointing arrow to point left.
			_canvas.rotate( -m_values[0]);
			_canvas.drawPath(mPath, m_paint);
			_canvas.rotate(m_values[0]);
			_canvas.translate(-cx, -cy);
		}
		// Converts the accuracy in meters to pixels at the current zoom, measured at the equator;
		// the int cast drops the fraction.
		final int radius = (int) projection.metersToEquatorPixels(LocalizationService.m_accuracy);
		_canvas.drawCircle(cx, cy, radius, m_circleBorderPaint);
		_canvas.drawCircle(cx, cy, radius, m_circlePaint);
	}

	@Override
	public boolean onTap(GeoPoint _geoPoint, MapView _mapView) {

		if (m_mapActivity.isPositionModeEnabled()) {
			// E6 values are degrees times one million, so a latitude of 48.2 arrives as 48200000.
			m_mapActivity.saveNewPosition(_geoPoint.getLatitudeE6(), _geoPoint.getLongitudeE6());
		}
		// Every tap is reported as handled, whether or not position mode saved it.
		return true;
	}

}
