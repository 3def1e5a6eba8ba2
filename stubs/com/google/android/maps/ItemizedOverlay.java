// Stand-in for Google Maps v1 (com.google.android.maps): an overlay of items, each drawn as its
// marker at its point; a tap on a marker reaches onTap(int).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable m_defaultMarker;
	private final List<Item> m_items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable _defaultMarker) {
		m_defaultMarker = _defaultMarker;
	}

	protected abstract Item createItem(int _index);

	public abstract int size();

	protected static Drawable boundCenterBottom(Drawable _marker) {
		int w = _marker.getIntrinsicWidth() > 0 ? _marker.getIntrinsicWidth() : 32;
		int h = _marker.getIntrinsicHeight() > 0 ? _marker.getIntrinsicHeight() : 32;
		_marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return _marker;
	}

	protected final void populate() {
		m_items.clear();
		for (int i = 0; i < size(); i++) {
			m_items.add(createItem(i));
		}
	}

	public Item getItem(int _index) {
		return m_items.get(_index);
	}

	private Drawable marker(Item _item) {
		Drawable marker = _item.getMarker(0) != null ? _item.getMarker(0) : m_defaultMarker;
		if (marker.getBounds().isEmpty()) {
			boundCenterBottom(marker);
		}
		return marker;
	}

	/**
	 * Each marker is drawn the same whether _shadow is true or false, whereas Google Maps v1 draws
	 * a shadow pass when it is true.
	 */
	@Override
	public void draw(Canvas _canvas, MapView _mapView, boolean _shadow) {
		Point p = new Point();
		for (Item item : m_items) {
			_mapView.getProjection().toPixels(item.getPoint(), p);
			Drawable marker = marker(item);
			_canvas.save();
			_canvas.translate(p.x, p.y);
			marker.draw(_canvas);
			_canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint _point, MapView _mapView) {
		Point tap = _mapView.getProjection().toPixels(_point, null);
		Point p = new Point();
		for (int i = m_items.size() - 1; i >= 0; i--) {
			_mapView.getProjection().toPixels(m_items.get(i).getPoint(), p);
			Rect bounds = new Rect(marker(m_items.get(i)).getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int _index) {
		return false;
	}
}
