/*
 * Feeds a list view with rows that each show one MoreListItem's title and image, inflating a fixed
 * row layout and caching its child views in a ViewHolderDefault tag so recycled rows skip the
 * lookups. Row backgrounds come from two optional settings. One is a single background resource
 * applied only when a row is first inflated. The other is an alternating pair that, once set, is
 * reapplied on every bind and so overrides the single one.
 */
package com.zalledor.core.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.data.MoreListItem;

import java.util.List;

public class MoreListAdapter extends BaseAdapter{
		
	/**
	 * Stays false until setAlternatingBackground runs; only then does getView pick a selector per
	 * row.
	 */
	protected boolean m_isCustomBackground = false;
	protected int m_firstBackgroundSelector = 0;
	protected int m_secondBackgroundSelector = 0;

	protected LayoutInflater m_inflater = null;

	private List<MoreListItem> m_listData = null;

	/**
	 * Zero means the row keeps the background from its layout.
	 */
	private int m_backgroundresid = 0;

	public MoreListAdapter(final Context _context, final List<MoreListItem> _list) {
		m_inflater = LayoutInflater.from(_context);
		m_listData = _list;
	}
	
	/**
	 * Read only when a new row is inflated, so rows already created keep their old background;
	 * call before the list first draws.
	 */
	public final void setBackgroundResID(final int _resID) {
		m_backgroundresid = _resID;
	}

	public final void setAlternatingBackground(final Resources _resources, final int _firstBackgroundSelector, final int _secondBackgroundSelector) throws Resources.NotFoundException {
		m_firstBackgroundSelector = _firstBackgroundSelector;
		m_secondBackgroundSelector = _secondBackgroundSelector;
		m_isCustomBackground = true;
	}

	public int getCount() {
		return m_listData.size();
	}

	public MoreListItem getItem(final int _position) {
		return m_listData.get(_position);
	}

	public long getItemId(final int _position) {
		return _position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolderDefault holder;

		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.li_default_more, null);

			holder = new ViewHolderDefault();
			holder.root = (RelativeLayout) convertView.findViewById(R.id.li_more_root);
			holder.image = (ImageView) convertView.findViewById(R.id.li_more_image);
			holder.basicInfo = (TextView) convertView.findViewById(R.id.li_more_basic_info);

			if (m_backgroundresid != 0) {
				holder.root.setBackgroundResource(m_backgroundresid);
			} else {
				Log.d("MoreListAdapter", "No list back res found, used default from xml.");
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderDefault) convertView.getTag();
		}

		// Set background color when list is alternated
		if (m_isCustomBackground) {
			// Odd positions take the second selector, e.g. position 3 gives 3 % 2 == 1; even
			// positions such as 0 or 4 take the first. Recycled rows are reset here on every bind,
			// so a view moving from an odd to an even position gets the right background.
			if ((position % 2) == 1) {
				holder.root.setBackgroundResource(m_secondBackgroundSelector);
			} else {
				holder.root.setBackgroundResource(m_firstBackgroundSelector);
			}
		}

		MoreListItem moreItem = m_listData.get(position);
		holder.basicInfo.setText(moreItem.getTitle());
		holder.image.setImageResource(moreItem.getImageResourceId());

		return convertView;
	}

	static class ViewHolderDefault {
		RelativeLayout root;
		ImageView image;
		TextView basicInfo;
	}

}
