/*
 * Shows ListItem objects in one default row layout and can append a trailing progress row. While
 * setLoadingItem(true) is in effect, getCount adds one to the data size, and getView inflates the
 * progress layout for the position equal to the data size. Other rows reuse a ViewHolderDefault
 * from the view tag, build title and subtitle text by switching on the item's type, and start an
 * image download into the row's image view. Subclasses use the protected inflater, list and icon
 * fields and replace getView with their own layouts.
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
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.EventListItemExtended;
import com.zalledor.core.listitems.FloorListItemExtended;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.listitems.TeamMemberListItemExtended;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 * The <code>BaseListAdapter</code> provides a basic {@link BaseAdapter} that can be used
 * to display {@link ListItem} elements.
 */
public class BaseListAdapter extends BaseAdapter {

	/**
	 * Handles default view items. The following default XML-elements are needed:
	 * <code>RelativeLayout</code> (ID: <b>R.id.li_def_root</b>), <code>ImageView</code> 
	 * (ID: <b>R.id.li_def_image</b>), <code>TextView</code> (ID: <b>R.id.li_def_basic_info</b>), 
	 * and <code>TextView</code> (ID: <b>R.id.li_def_extended_info</b>).
	 */
	protected static class ViewHolderDefault {
	    public RelativeLayout root;
	    public ImageView m_image;
	    public TextView m_title;
	    public TextView m_subtitle;
	}
	
    private static final String TAG = BaseListAdapter.class.getSimpleName();
    
    protected boolean m_isCustomBackground = false;
    protected int m_firstBackgroundSelector = 0;
    protected int m_secondBackgroundSelector = 0;
    protected LayoutInflater m_inflater = null;
    /**
     * The constructor replaces this with the caller's list when one is given, so addItem appends
     * to that same list object.
     */
    protected List<ListItem> m_listData = new Vector<ListItem>();
    /**
     * Icon resource used by several type branches and by subclasses; it is -1 only until the
     * constructor sets it.
     */
    protected int m_defaulticonresid = -1;
    
    /**
     * Indicates whether or not a loading item should be shown (if true the
     * view for the last element is an indeterminate progress bar).
     */
    protected boolean showLoadingItem = false;
    
    /**
     * Creates a <code>BaseListAdapter</code> object which is used to display <code>ListItem</code> 
     * objects in a <code>ListView</code>.
     * 
     * @param _context 
     * @param _list List of all items that should be shown in the ListView.
     * @param _defaulticonresid Resource id of the default icon.
     */
    public BaseListAdapter(Context _context, List<ListItem> _list, int _defaulticonresid){
        m_inflater = LayoutInflater.from(_context);
        // A null list becomes an empty Vector, so getCount and addItem always have a list to work
        // on.
        if(_list != null)	m_listData = _list;
        else				m_listData = new Vector<ListItem>();
        m_defaulticonresid = _defaulticonresid;
    }
    
    public void setLoadingItem(boolean _showLoadingItem) {
    	// Changes getCount at once but does not call notifyDataSetChanged, so the list view sees
    	// the extra row only on its next refresh.
    	showLoadingItem = _showLoadingItem;
    }
    
    /**
     * @param _resources Resources of the application.
     * @param _firstBackgroundSelector First background selector resource.
     * @param _secondBackgroundSelector Second background selector resource.
     * @throws Resources.NotFoundException
     */
    public final void setAlternatingBackground(final Resources _resources, int _firstBackgroundSelector, int _secondBackgroundSelector) throws Resources.NotFoundException {
			m_firstBackgroundSelector = _firstBackgroundSelector;
			m_secondBackgroundSelector = _secondBackgroundSelector;
        m_isCustomBackground = true;
    }
    
    @Override
    public int getCount() {
            // Example: 10 items with the loading row on give 11 positions, and position 10 is the
            // progress row.
            return showLoadingItem?m_listData.size()+1:m_listData.size();
    }
    
    /**
     * Appends the specified items to the shown ones.
     * @param _items
     */
    public void addItem(List<ListItem> _items) {
    	// Appends in order, keeps duplicates and notifies observers so the list redraws; a null
    	// argument makes addAll throw.
    	m_listData.addAll(_items);
    	this.notifyDataSetChanged();
    }

    @Override
    public ListItem getItem(int _position) {
        // Not valid for the loading row's position, which lies one past the data.
        return m_listData.get(_position);
    }

    @Override
    public long getItemId(int _position) {
        return _position;
    }

    @Override
    public View getView(int _position, View _convertView, ViewGroup _parent) {
    	// The position equal to the data size is the loading row. A new progress view is inflated
    	// each time, and it is never recycled here.
    	if(m_listData.size() == _position) {
    		return m_inflater.inflate(R.layout.ac_progress, null);
    	} else {
	        ViewHolderDefault holder;
	        ListItem listItem = m_listData.get(_position);
	
	        // Also inflates when a recycled view has no tag, which covers the untagged progress
	        // views returned above.
	        if (_convertView == null || _convertView.getTag() == null) {
	        	Log.d(TAG, "view is null");
	            _convertView = m_inflater.inflate(R.layout.li_default, null);
	            holder = new ViewHolderDefault();
	            holder.root = (RelativeLayout)_convertView.findViewById(R.id.li_def_root);
	            holder.m_image = (ImageView)_convertView.findViewById(R.id.li_def_image);
	            holder.m_title = (TextView)_convertView.findViewById(R.id.li_def_basic_info);
	            holder.m_subtitle = (TextView)_convertView.findViewById(R.id.li_def_extended_info);
	            _convertView.setTag(holder);
	        } else {
				Log.d(TAG, "view is not null");
	            holder = (ViewHolderDefault)_convertView.getTag();
	        }
	        
	        // A null element leaves the row as it was inflated or recycled, including its old
	        // texts and image.
	        if(listItem == null){
	            return _convertView;
	        }
	
	        StringBuffer basic = new StringBuffer("");
	        StringBuffer extended = new StringBuffer("");
	        int resid = R.drawable.icon;
	        
	        // Each branch builds basic as the title and extended as the subtitle. For example, an
	        // event with 12 subscribers gets "12 Teilnehmer\n" followed by its extended info.
	        switch (listItem.getType()) {
	            case 1200: // photo album
	            	Log.d(TAG,"getView() album - pos: " + _position);
	            	Log.d(TAG,"getView() album - url: " + listItem.getBasicIconURL());
		            basic.append(listItem.getBasicInfo());
		            extended.append(((PhotoAlbumListItemExtended)listItem).getPicturesCount());
		            extended.append(" ").append("Fotos\n");
		            extended.append(listItem.getExtendedInfo());
	                resid = m_defaulticonresid;
	                break;
		        case 1500: // loading item
		            resid = m_defaulticonresid;
		        	basic.append(listItem.getBasicInfo());
		            break;
	            case 100: // event
		            basic.append(listItem.getBasicInfo());
		            extended.append(((EventListItemExtended)listItem).getSubscriberCount());
		            extended.append(" ").append("Teilnehmer\n");
		            extended.append(listItem.getExtendedInfo());
	                resid = m_defaulticonresid;
	                break;
	            case 5000: // team member
                    Log.w("BaseListAdapter", "Use TeamMemberListAdapter instead!");
	                // The cast requires every item of this type to be a
	                // TeamMemberListItemExtended; any other class throws ClassCastException.
	                TeamMemberListItemExtended item = (TeamMemberListItemExtended)listItem;
	                basic.append(item.getName());
	                extended.append(item.getRating());
	                extended.append(" Bewertungen");
	                break;
	            case 4500: // floor
                    Log.w("BaseListAdapter", "Use FloorListAdapter instead!");
	                FloorListItemExtended fl = (FloorListItemExtended)listItem;
	                basic.append(fl.getBasicInfo());
	                basic.append(" (");
	                basic.append(fl.getFloorPicturesCount());
	                basic.append(" Fotos)");
	                extended.append(fl.getExtendedInfo());
	                resid = m_defaulticonresid;
	                break;

	            default:
	                basic.append(listItem.getBasicInfo());
	                extended.append(listItem.getExtendedInfo());
	                break;
	        }
	
	        // StringBuffer is a CharSequence, so setText takes it as it is.
	        holder.m_title.setText(basic);
	        holder.m_subtitle.setText(extended);
	        
	    	// Every row, including the default branch, loads its image from the item's basic icon
	    	// URL.
	    	SG.getInstance().downloadImage(listItem.getBasicIconURL(), holder.m_image);
	        
	        return _convertView;
    	}
    }
}
