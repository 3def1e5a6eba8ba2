/*
 * Shows ListItem rows in the li_default layout and asks a paging callback for more data near the
 * end of the list. Two lists are kept: m_listItems holds every loaded item, and m_filteredItems is
 * what getCount, getItem and getView read. The filter, addContentToList and refreshData each
 * replace the second list and call notifyDataSetChanged. m_downloading records which paging
 * triggers have fired, so each fires once until refreshData clears them.
 */
package com.zalledor.paged.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.EventListItemExtended;
import com.zalledor.core.listitems.FloorListItemExtended;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.listitems.TeamMemberListItemExtended;
import com.zalledor.paged.activities.BasePagedListActivity;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class BasePagedListAdapter extends BaseAdapter
	implements Filterable
{
	private static final String TAG = BasePagedListAdapter.class.getSimpleName();
	
	private ListFilter filter;
	protected boolean	m_isCustomBackground = false;
	protected int		m_firstBackgroundSelector = 0;
	protected int		m_secondBackgroundSelector = 0;
	
	protected LayoutInflater 			m_inflater	= null;
	
	/**
	 * Full item list; the filter always searches this one, never the filtered view.
	 */
	protected List<ListItem> 			m_listItems = new Vector<ListItem>();
	/**
	 * Rows actually shown. Initially, and after adding or refreshing, it is the same object as
	 * m_listItems, so a change to one shows in the other.
	 */
	protected List<ListItem>	 		m_filteredItems = new Vector<ListItem>();
	/**
	 * Placeholder drawable for the typed rows that select it in getView; zero or below makes
	 * getView call the download without a placeholder.
	 */
	protected int						m_defaulticonresid						= -1;
	protected BasePagedListActivity.PagingCallback m_callback = null;
	
	/**
	 * Trigger indices (full-list size minus five) for which loadMoreItems was already called.
	 */
	protected Vector<Integer> m_downloading = new Vector<Integer>();
	
	public BasePagedListAdapter (Context _context, List<ListItem> _list, int _defaulticonresid)
	{		
		m_inflater = LayoutInflater.from(_context);
		// Without a list both fields get separate empty Vectors; with one, both fields share the
		// caller's list object.
		if (_list != null)
		{
			m_listItems = _list;
			m_filteredItems = _list; //WICHTIG: damit NULL-Pointer-Exception vermieden wird
		}
		else
		{
			m_listItems = new Vector<ListItem>();
			m_filteredItems = new Vector<ListItem>();
		}
		m_defaulticonresid = _defaulticonresid;
	}
	
	/**
	 * Also stores the paging callback; without it getView never requests more items.
	 */
	public BasePagedListAdapter (Context _context, List<ListItem> _list, int _defaulticonresid, BasePagedListActivity.PagingCallback _pagingCallback)
	{		
		m_inflater = LayoutInflater.from(_context);
		this.m_callback = _pagingCallback;
		if (_list != null)
		{
			m_listItems = _list;
			m_filteredItems = _list; //WICHTIG: damit NULL-Pointer-Exception vermieden wird
		}
		else
		{
			m_listItems = new Vector<ListItem>();
			m_filteredItems = new Vector<ListItem>();
		}
		m_defaulticonresid = _defaulticonresid;
	}
	
	public final void	setAlternatingBackground (Resources _resources, int _firstBackgroundSelector, int _secondBackgroundSelector)
		throws Resources.NotFoundException
	{
		m_firstBackgroundSelector = _firstBackgroundSelector;
		m_secondBackgroundSelector = _secondBackgroundSelector;
		m_isCustomBackground = true;
	}
	
	@Override
	public int getCount() 
	{
		return m_filteredItems.size();
	}

	@Override
	public ListItem getItem(int _position) 
	{
		return m_filteredItems.get(_position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are row positions in the current filtered list, so an item's id changes when the
		// filter changes.
		return position;
	}

	@Override
	public View getView(int _position, View _convertview, ViewGroup _parent)
	{
		/** Lazy Loading, pagedlist */
		if (m_callback != null) {
			// Paging starts only once at least 40 items are loaded, and the trigger row is five
			// before the end. With 50 items, binding position 45 calls loadMoreItems and stores
			// 45, so scrolling back to it does not call again; at 70 items, position 65 is the
			// next trigger. The size comes from the full list, while _position indexes the
			// filtered one.
			if (m_listItems.size() >= 40) {
				int activatePagingIndex = m_listItems.size() - 5;
				if (_position == activatePagingIndex) {
					if (!m_downloading.contains((Integer)activatePagingIndex)) {
						m_callback.loadMoreItems();
						m_downloading.add(activatePagingIndex);
					}
				} 
			}
		}
		
		Log.e(TAG, "total: " + getCount());
		Log.v(TAG, "getView()" + _position);
		
		ListItem li = m_filteredItems.get(_position); 
		ViewHolderDefault holder = null;
		// A row view is inflated only when there is none to recycle; the holder stored as its tag
		// spares recycled rows the findViewById lookups.
		if (_convertview == null)
		{
			_convertview = m_inflater.inflate(R.layout.li_default, null);
			
			holder = new ViewHolderDefault();
			holder.root = (RelativeLayout)_convertview.findViewById(R.id.li_def_root);
			
			holder.m_image = (ImageView)_convertview.findViewById(R.id.li_def_image);
			holder.m_title = (TextView)_convertview.findViewById(R.id.li_def_basic_info);
			holder.m_subtitle = (TextView)_convertview.findViewById(R.id.li_def_extended_info);
			
			_convertview.setTag(holder);
		}
		else
		{
			holder = (ViewHolderDefault)_convertview.getTag();
		}
		
		// A null item leaves the recycled view's text and image as they were.
		if (li != null)
		{
			StringBuffer title = new StringBuffer("");
			StringBuffer subtitle = new StringBuffer("");
			int iconresid = R.drawable.icon;
			
			// Each branch that casts needs the item to be that subclass, or a ClassCastException
			// is thrown. Type 60 and unknown types show basic and extended info unchanged, with
			// the app icon as placeholder.
			switch (li.getType())
			{
				case 60:
					//gemeintes Verhalten, Standardverhalten
					title.append(li.getBasicInfo());
					subtitle.append(li.getExtendedInfo());
					break;
					
				case 1200:
					title.append(li.getBasicInfo());
					// For example, 12 pictures give a subtitle of "12 Fotos", a newline, then the
					// extended info.
					subtitle.append(((PhotoAlbumListItemExtended)li).getPicturesCount());
					subtitle.append(" Fotos\n");
					subtitle.append(li.getExtendedInfo());
					iconresid = m_defaulticonresid;
					break;
					
				case 100:
					title.append(li.getBasicInfo());
					subtitle.append(((EventListItemExtended)li).getSubscriberCount());
					subtitle.append(" ").append("Teilnehmer\n");
					subtitle.append(li.getExtendedInfo());
					iconresid = m_defaulticonresid;
					break;
					
				case 1500:
					iconresid = m_defaulticonresid;
					title.append(li.getBasicInfo());
					break;
					
				case 4500:
					Log.w("BaseListAdapter", "Use FloorListAdapter instead!");
					FloorListItemExtended fl = (FloorListItemExtended)li;
					title.append(fl.getBasicInfo());
					title.append(" (");
					title.append(fl.getFloorPicturesCount());
					title.append(" Fotos)");
					subtitle.append(fl.getExtendedInfo());
					iconresid = m_defaulticonresid;
					break;
					
				// Title is the member name rather than the basic info, and the app icon stays the
				// placeholder.
				case 5000:
				{
					Log.w("BaseListAdapter", "Use TeamMemberListAdapter instead!");
					TeamMemberListItemExtended tm = (TeamMemberListItemExtended)li;
					title.append(tm.getName());
					subtitle.append(tm.getRating());
					subtitle.append(" Bewertungen");
				}
					break;
					
				default:
					title.append(li.getBasicInfo());
					subtitle.append(li.getExtendedInfo());
					break;
			}
		
			holder.m_title.setText(title);
			holder.m_subtitle.setText(subtitle);
			// A positive id is shown as placeholder while the icon at getBasicIconURL loads;
			// otherwise the overload without a placeholder is used.
			if (iconresid > 0)
			{
				SG.getInstance().downloadImage(li.getBasicIconURL(), holder.m_image, iconresid);
			}
			else
			{
				SG.getInstance().downloadImage(li.getBasicIconURL(), holder.m_image);
			}
		}
		
		return (_convertview);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Filterable#getFilter()
	 */
	@Override
	public Filter getFilter() 
	{
		if (filter == null)
			filter = new ListFilter();
		
		return filter;
	}
	
	private class ListFilter extends Filter 
	{
		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence _constraint) 
		{
			FilterResults results = new FilterResults();
			String temp;
			List<ListItem> listData=new Vector<ListItem>();
			
			if (_constraint != null && _constraint.toString().length() > 0) 
			{
				// Items whose basic info contains the constraint anywhere are kept, because
				// matches needs the whole string and the pattern wraps the text in .*; for
				// example, "ber" keeps "Berlin".
				for (int i=0;i<m_listItems.size();i++) 
				{
					ListItem si = m_listItems.get(i);
					temp = si.getBasicInfo();
					// the constraint is matched literally, case-insensitive
					if(temp.matches("(?i).*"+Pattern.quote(_constraint.toString())+".*")) 
					{
						listData.add(si);
					}
				}
				results.values=listData;
				results.count= listData.size();
			} 
			else 
			{
				// The full list itself is handed back. When it is a Vector, its methods lock on
				// the same object, so size and reference are read under that lock.
				synchronized(m_listItems)
				{
					results.values = m_listItems;
					results.count = m_listItems.size();
				}
			}
			return results;
		} 
		
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) 
		{
			// Android runs this on the UI thread after performFiltering, so the shown list is
			// swapped before the views refresh.
			m_filteredItems = (Vector<ListItem>) results.values;
			notifyDataSetChanged();
		}
	}
	
	protected static class ViewHolderDefault
	{
		public RelativeLayout root;
        public ImageView			m_image;
        public TextView				m_title;
        public TextView				m_subtitle;
	}
	
	public void addContentToList(List<ListItem> _items) {
		// New items are appended to the full list, and any active filter is dropped because the
		// shown list becomes the full list again.
		m_listItems.addAll(_items);
		m_filteredItems	= m_listItems;
		notifyDataSetChanged();
	}
	
	public void refreshData(List<ListItem> _items) {
		// Indices recorded in m_downloading are cleared, so paging can fire again on the new data.
		m_downloading.clear();
		// The given list is adopted directly, so later changes the caller makes to it show in the
		// adapter.
		m_listItems	 = _items;
		m_filteredItems	= m_listItems;
		notifyDataSetChanged();
	}
	
}
