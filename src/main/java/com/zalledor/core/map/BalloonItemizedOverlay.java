/*
 * Keeps its own list of items and re-populates after each addition, so the base class can read
 * them through size and createItem. A tap on a marker inflates one balloon view the first time,
 * attaches it to the map's activity and then refills and moves that view for each later tap. Taps
 * on the balloon's body and on its route button go to the two abstract handlers.
 */
package com.zalledor.core.map;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.zalledor.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An itemized overlay that shows a balloon with the tapped item's title and snippet above its
 * marker. A tap on the balloon or on its route button is handed to the subclass.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	/**
	 * Gives the context the balloon is inflated in, and the projection and width used to place it.
	 */
	private final MapView m_mapView;
	private final List<Item> m_overlays = new ArrayList<Item>();
	/**
	 * Null until the first tap; after that the same view is reused.
	 */
	private View m_balloonView;

	public BalloonItemizedOverlay(Drawable _defaultMarker, MapView _mapView) {
		// The default marker is anchored at its bottom centre, so the marker's tip stands on the
		// item's point.
		super(boundCenterBottom(_defaultMarker));
		m_mapView = _mapView;
		// Populated once while the list is still empty, so the overlay starts with size 0.
		populate();
	}

	public Drawable getBoundCenterBottomDrawable(Drawable _marker) {
		return boundCenterBottom(_marker);
	}

	public void addOverlay(Item _item) {
		m_overlays.add(_item);
		// Without this call the base class would not see the new item.
		populate();
	}

	@Override
	protected Item createItem(int _index) {
		return m_overlays.get(_index);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}

	protected abstract boolean handleBalloonTap(int _index, Item _item);

	protected abstract boolean handleRouteTap();

	@Override
	protected boolean onTap(final int _index) {
		final Item item = getItem(_index);
		// The map view's context must be an Activity, because the balloon is added to its content
		// view.
		if (m_balloonView == null) {
			m_balloonView = View.inflate(m_mapView.getContext(), R.layout.balloon_overlay, null);
			((Activity) m_mapView.getContext()).addContentView(m_balloonView,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
			m_balloonView.findViewById(R.id.map_balloon_route).setOnClickListener(new View.OnClickListener() {
				public void onClick(View _view) {
					handleRouteTap();
				}
			});
		}
		((TextView) m_balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) m_balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		// This listener is set again on every tap so that it holds the index and item of the
		// latest tap; the route listener is set only once.
		m_balloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View _view) {
				handleBalloonTap(_index, item);
			}
		});
		// the balloon stands above the marker
		Point p = m_mapView.getProjection().toPixels(item.getPoint(), null);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_balloonView.getLayoutParams();
		// For example, a point at x=500 on an 800 px wide map gives a left margin of 500 − 200 =
		// 300; a point at y=150 gives max(0, 150 − 200) = 0 as the top margin.
		params.leftMargin = Math.max(0, p.x - m_mapView.getWidth() / 4);
		params.topMargin = Math.max(0, p.y - 200);
		m_balloonView.setLayoutParams(params);
		m_balloonView.setVisibility(View.VISIBLE);
		// Returning true consumes the tap.
		return true;
	}
}
