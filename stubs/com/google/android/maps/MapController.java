// Stand-in for Google Maps v1 (com.google.android.maps): keeps the centre and zoom of its MapView.
package com.google.android.maps;

public class MapController {

	private final MapView m_mapView;

	MapController(MapView _mapView) {
		m_mapView = _mapView;
	}

	public int setZoom(int _zoom) {
		m_mapView.m_zoom = Math.max(1, Math.min(21, _zoom));
		m_mapView.invalidate();
		return m_mapView.m_zoom;
	}

	public void animateTo(GeoPoint _point) {
		m_mapView.m_center = _point;
		m_mapView.invalidate();
	}

	/** Zooms in as far as the view still shows both spans, given in micro degrees. */
	public void zoomToSpan(int _latSpanE6, int _lonSpanE6) {
		int zoom = 21;
		while (zoom > 1 && (Projection.pixelsForE6(_latSpanE6, zoom) > m_mapView.height()
				|| Projection.pixelsForE6(_lonSpanE6, zoom) > m_mapView.width())) {
			zoom--;
		}
		setZoom(zoom);
	}
}
