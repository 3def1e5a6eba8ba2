// Stand-in for Google Maps v1 (com.google.android.maps): turns points into pixels and back on a
// plain equirectangular grid of 256 pixels for the world at zoom 0.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final GeoPoint m_center;
	private final int m_zoom;
	private final int m_width;
	private final int m_height;

	Projection(GeoPoint _center, int _zoom, int _width, int _height) {
		m_center = _center;
		m_zoom = _zoom;
		m_width = _width;
		m_height = _height;
	}

	static double pixelsForE6(int _e6, int _zoom) {
		return _e6 / 1E6 * 256 * (1 << _zoom) / 360.0;
	}

	public Point toPixels(GeoPoint _point, Point _out) {
		Point out = _out != null ? _out : new Point();
		out.x = m_width / 2 + (int) pixelsForE6(_point.getLongitudeE6() - m_center.getLongitudeE6(), m_zoom);
		out.y = m_height / 2 - (int) pixelsForE6(_point.getLatitudeE6() - m_center.getLatitudeE6(), m_zoom);
		return out;
	}

	public GeoPoint fromPixels(int _x, int _y) {
		double perE6 = pixelsForE6(1000000, m_zoom) / 1E6;
		return new GeoPoint(m_center.getLatitudeE6() - (int) ((_y - m_height / 2) / perE6),
				m_center.getLongitudeE6() + (int) ((_x - m_width / 2) / perE6));
	}

	public float metersToEquatorPixels(float _meters) {
		// 40075 km round the equator
		return (float) (_meters / 40075016.0 * 256 * (1 << m_zoom));
	}
}
