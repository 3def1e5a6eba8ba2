// Stand-in for Google Maps v1 (com.google.android.maps), a map renderer that can't be had here:
// a point in micro degrees.
package com.google.android.maps;

public class GeoPoint {

	private final int m_latitudeE6;
	private final int m_longitudeE6;

	public GeoPoint(int _latitudeE6, int _longitudeE6) {
		m_latitudeE6 = _latitudeE6;
		m_longitudeE6 = _longitudeE6;
	}

	public int getLatitudeE6() {
		return m_latitudeE6;
	}

	public int getLongitudeE6() {
		return m_longitudeE6;
	}

	@Override
	public String toString() {
		return m_latitudeE6 + "," + m_longitudeE6;
	}
}
