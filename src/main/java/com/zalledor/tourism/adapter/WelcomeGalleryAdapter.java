/*
 * Feeds a gallery with one image per welcome item. Each row is inflated from gi_welcome once, and
 * its ImageView is kept in a ViewHolder in the view's tag for reuse. Each bind downloads the
 * item's photo URL into that ImageView through TourismApp.
 */
package com.zalledor.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.WelcomeListItemExtended;
import com.zalledor.tourism.connector.TourismApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class WelcomeGalleryAdapter extends BaseAdapter {
	
	private List<ListItem> m_items = new Vector<ListItem>();
	
	private final LayoutInflater m_inflater;
	
	public WelcomeGalleryAdapter(final Context _context, final List<ListItem> _items) {
		m_inflater = LayoutInflater.from(_context);
		// The given list is kept by reference; getCount and getItem read it directly.
		m_items = _items;
	}
	
	
	@Override
	public int getCount() {
		return m_items.size();
	}

	
	@Override
	public ListItem getItem(final int _position) {
		return m_items.get(_position);
	}

	
	@Override
	public long getItemId(final int _position) {
		return _position;
	}

	
	@Override
	public View getView(final int _position, final View _convertView, final ViewGroup _parent) {
		View view;
		ViewHolder holder;

		if (_convertView == null) {
			view = m_inflater.inflate(R.layout.gi_welcome, null);
			
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.welcome_gi_img);
			view.setTag(holder);
		} else {
			view = _convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		if (m_items != null && m_items.size() > 0) {
			
			// Each item is cast to WelcomeListItemExtended, so the list must hold only that kind
			// of item.
			WelcomeListItemExtended wItem = (WelcomeListItemExtended) m_items.get(_position);
			
			if (wItem != null) {
				TourismApp.getInstance().downloadImage(wItem.getPhotoUrl(), holder.image);
			}
		}
		
		return view;
	}
	
	
	static class ViewHolder {
		ImageView image;
	}
	
}
