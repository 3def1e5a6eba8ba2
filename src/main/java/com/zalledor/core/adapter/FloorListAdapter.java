/*
 * Shows floor items in the li_floor layout, replacing BaseListAdapter's getView while using its
 * inflater and data list. Each row reuses a ViewHolderFloor from the view tag. It loads the item's
 * icon from its URL, or falls back to the default icon resource, then sets title and subtitle from
 * the basic and extended info.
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
 * Displays {@link FloorListItemExtended} objects.
 * XML-file used to display the item: UI R.layout.li_floor
 * 
 */
public final class FloorListAdapter extends BaseListAdapter {

	/**
	 * Copy of the default icon id given to the base constructor; it is shown when an item has no
	 * icon URL.
	 */
	private final int m_defaulticon_resid;

    @Override
	public final View getView(int _position, View _convertView, ViewGroup _parent) {

        // Every element must be a FloorListItemExtended, otherwise the cast throws.
        FloorListItemExtended listItem = (FloorListItemExtended) m_listData.get(_position);

        ViewHolderFloor holder;

        // Unlike the base class, any non-null recycled view is taken to carry a ViewHolderFloor
        // tag.
        if (_convertView == null) {
            _convertView = m_inflater.inflate(R.layout.li_floor, null);
            holder = new ViewHolderFloor();
            holder.m_image = (ImageView) _convertView.findViewById(R.id.li_floor_image);
            holder.m_title = (TextView) _convertView.findViewById(R.id.li_floor_basic_info);
            holder.m_subtitle = (TextView) _convertView.findViewById(R.id.li_floor_extended_info);
            _convertView.setTag(holder);
        } else {
            holder = (ViewHolderFloor) _convertView.getTag();
        }
        
        // Without an icon URL no download starts, and the image view shows the default icon.
        if(listItem.getBasicIconURL() != null)
        	SG.getInstance().downloadImage(listItem.getBasicIconURL(), holder.m_image);
        else
        	holder.m_image.setImageResource(m_defaulticon_resid);
        
        holder.m_title.setText(listItem.getBasicInfo());
        holder.m_subtitle.setText(listItem.getExtendedInfo());

        return _convertView;
    }
    
	/**
	 * Handles {@link FloorListItemExtended} views.
	 */
	class ViewHolderFloor extends BaseListAdapter.ViewHolderDefault {}

	public FloorListAdapter(Context _context, List<ListItem> _list,
			int _defaulticonresid) {
		super(_context, _list, _defaulticonresid);
		m_defaulticon_resid = _defaulticonresid;
	}
}
