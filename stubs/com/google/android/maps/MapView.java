// Stand-in for Google Maps v1 (com.google.android.maps): a plain view with no tiles that draws its
// overlays on a plain background and hands taps to them.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	int m_zoom = 14;
	GeoPoint m_center = new GeoPoint(0, 0);
	private final List<Overlay> m_overlays = new ArrayList<Overlay>();
	private final MapController m_controller = new MapController(this);
	private boolean m_satellite = false;

	/**
	 * The API key is ignored here; in Google Maps v1 the key decides whether tiles load.
	 */
	public MapView(Context _context, String _apiKey) {
		super(_context);
	}

	public List<Overlay> getOverlays() {
		return m_overlays;
	}

	public MapController getController() {
		return m_controller;
	}

	public Projection getProjection() {
		return new Projection(m_center, m_zoom, width(), height());
	}


	/**
	 * Empty in this stub, whereas Google Maps v1 shows its zoom buttons when this is on.
	 */
	public void setBuiltInZoomControls(boolean _on) {
	}

	public void setSatellite(boolean _on) {
		m_satellite = _on;
		invalidate();
	}

	int width() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onDraw(Canvas _canvas) {
		_canvas.drawColor(m_satellite ? Color.rgb(60, 90, 60) : Color.rgb(235, 230, 220));
		for (Overlay overlay : new ArrayList<Overlay>(m_overlays)) {
			overlay.draw(_canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		if (_event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		GeoPoint point = getProjection().fromPixels((int) _event.getX(), (int) _event.getY());
		for (int i = m_overlays.size() - 1; i >= 0; i--) {
			if (m_overlays.get(i).onTap(point, this)) {
				break;
			}
		}
		invalidate();
		return true;
	}

}
