/*
 * Shows floor items with a large picture in the li_floor_big_pic layout, replacing
 * BaseListAdapter's getView. Rows reuse a ViewHolderFloorBigPic from the view tag. The item's
 * image URL is downloaded with a small loading placeholder, or the default icon is shown when the
 * URL is null, and title and subtitle come from the basic and extended info.
 */
package com.zalledor.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.FloorListItemExtended;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

/**
 * Displays {@link FloorListItemExtended} objects with a big picture.
 * XML-file used to display the item: UI R.layout.li_floor_big_pic
 * 
 */
public class FloorListBigPicAdapter extends BaseListAdapter {

	/**
	 * Placeholder shown in the image view while the big picture downloads.
	 */
	private final int m_defaultPic = R.drawable.ic_loading_small;
	private final int m_defaulticon_resid;

	@Override
	public View getView(int _position, View _convertView, ViewGroup _parent) {

		FloorListItemExtended listItem = (FloorListItemExtended) m_listData.get(_position);

		ViewHolderFloorBigPic holder;

		if (_convertView == null) {
			_convertView = m_inflater.inflate(R.layout.li_floor_big_pic, null);
			holder = new ViewHolderFloorBigPic();
			holder.m_image = (ImageView) _convertView.findViewById(R.id.li_floor_image);
			holder.m_title = (TextView) _convertView.findViewById(R.id.li_floor_basic_info);
			holder.m_subtitle = (TextView) _convertView.findViewById(R.id.li_floor_extended_info);
			_convertView.setTag(holder);
		} else {
			holder = (ViewHolderFloorBigPic) _convertView.getTag();
		}

		// Uses the item's image URL rather than its icon URL, and passes the view's current scale
		// type together with the placeholder.
		if (listItem.getImageUrl() != null)
			SG.getInstance()
					.downloadImage(listItem.getImageUrl(), holder.m_image, m_defaultPic,
							holder.m_image.getScaleType());
		else
			holder.m_image.setImageResource(m_defaulticon_resid);

		holder.m_title.setText(listItem.getBasicInfo());
		holder.m_subtitle.setText(listItem.getExtendedInfo());

		return _convertView;
	}

	/**
	 * Handles {@link FloorListItemExtended} views.
	 */
	class ViewHolderFloorBigPic extends BaseListAdapter.ViewHolderDefault {
	}

	/**
	 * Keeps its own copy of the default icon id, which it uses for items without an image URL.
	 */
	public FloorListBigPicAdapter(Context _context, List<ListItem> _list, int _defaulticonresid) {
		super(_context, _list, _defaulticonresid);
		m_defaulticon_resid = _defaulticonresid;
	}
}
