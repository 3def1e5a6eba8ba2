/*
 * Binds a list of ListItem objects to rows that each hold an icon, a title, a subtitle and a price
 * line. getView reuses recycled rows through a ViewHolderDefault kept in the view's tag. It first
 * resets the row settings that another item type may have changed, then fills title and subtitle
 * according to item.getType(). After setting the text it calls the three line hooks and loadImage,
 * so subclasses can change text, price display or image loading without copying the type switch.
 */
package com.zalledor.tourism.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.EventListItemExtended;
import com.zalledor.core.listitems.OfferContentListItemExtended;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.listitems.PlaceListItemExtended;
import com.zalledor.tourism.activities.BaseTourismDetailAc;
import com.zalledor.tourism.connector.TourismApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class BaseTourismListAdapter extends BaseAdapter {

	private static final String TAG = BaseTourismListAdapter.class.getSimpleName();
	
	protected boolean m_isCustomBackground = false;
	
	protected int m_firstBackgroundSelector = 0;
	protected int m_secondBackgroundSelector = 0;

	protected LayoutInflater m_inflater = null;
	protected List<ListItem> m_listData = new Vector<ListItem>();
	
	protected int m_defaulticonresid = -1;
	
	/**
	 * Row background resource; 0 means keep the background from the layout XML, which getView
	 * checks when it inflates a row.
	 */
	private int m_backgroundresid = 0;
	
	/**
	 * A null list is replaced by an empty Vector, so getCount returns 0 instead of throwing. A
	 * non-null list is kept by reference, so later changes to the caller's list are seen on the
	 * next getCount or getView.
	 */
	public BaseTourismListAdapter (Context _context, List<ListItem> _list, int _defaulticonresid) {
		
		m_inflater = LayoutInflater.from(_context);
		
		if (_list != null) {
			m_listData = _list;
		} else {
			m_listData = new Vector<ListItem>();
		}
		
		m_defaulticonresid = _defaulticonresid;
	}
	
	public final void setBackgroundResID(int _resID) {
		this.m_backgroundresid = _resID;
	}

	
	/**
	 * stores the selectors for the alternating colors of the
	 * list background
	 *
	 * @param _resources - Resources (getResources)
	 * @param _firstBacgroundSelector - int ResID of selector
	 * @param _secondBackgroundSelector - int ResID of selector
	 */
	public final void setAlternatingBackground(final Resources _resources,
			final int _firstBacgroundSelector,
			final int _secondBackgroundSelector)
	throws Resources.NotFoundException {

		m_firstBackgroundSelector = _firstBacgroundSelector;
		m_secondBackgroundSelector = _secondBackgroundSelector;
		m_isCustomBackground = true;
	}
	
	@Override
	public int getCount() {
		return m_listData.size();
	}

	@Override
	public ListItem getItem(int _position) {
		return m_listData.get(_position);
	}

	@Override
	public long getItemId(int _position) {
		// The position doubles as the id, so an id only matches the same item while the list order
		// stays unchanged.
		return _position;
	}

	@Override
	public View getView(final int _position, final View _convertView, final ViewGroup _parent) {
		View view;
		ViewHolderDefault holder;
		

		// The item is fetched before any view work, so the position must lie between 0 and
		// getCount() - 1 or List.get throws.
		ListItem item = m_listData.get(_position);
		
		if (_convertView == null) {
			Log.d(TAG, "View null, inflate");
			view = m_inflater.inflate(R.layout.li_hotel, null);

			holder = new ViewHolderDefault();
			holder.root = (RelativeLayout) view.findViewById(R.id.li_def_root);
			
			holder.m_image = (ImageView) view.findViewById(R.id.li_def_image);

			holder.m_title = (TextView) view.findViewById(R.id.li_def_basic_info);
			holder.m_subtitle = (TextView) view.findViewById(R.id.li_def_extended_info);

			holder.m_price = (TextView) view.findViewById(R.id.li_def_price);
			
			// The background is applied only when a row is first inflated; recycled rows keep
			// theirs, so a later setBackgroundResID call only affects newly inflated rows.
			if (m_backgroundresid != 0) {
				holder.root.setBackgroundResource(m_backgroundresid);
			} else {
				Log.d(TAG, "No list back res found, used default from xml.");
			}
			
			// The holder is stored in the tag so a recycled row skips the findViewById lookups.
			view.setTag(holder);

		} else {
			Log.v(TAG, "View not null, reusing");
			view = _convertView;
			holder = (ViewHolderDefault) view.getTag();
		}

		if (item != null) {

			StringBuffer title = new StringBuffer("");
			StringBuffer subtitle = new StringBuffer("");
			
			// These are reset on every bind because a recycled row may last have shown an offer
			// (price visible, subtitle two lines) or a menu entry (subtitle gone), and those
			// settings would otherwise carry over to the next item.
			holder.m_price.setVisibility(View.GONE);
			holder.m_subtitle.setMaxLines(3);
			holder.m_subtitle.setVisibility(View.VISIBLE);
			// addRule with 0 removes the CENTER_VERTICAL rule, giving the title its normal
			// position again.
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.m_title.getLayoutParams();
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			holder.m_title.setLayoutParams(titleParams);
			
			// The position of default inside the switch does not affect matching, so any type not
			// listed below shows basic and extended info. Each typed case casts the item to a
			// subclass, so an item whose type number does not match its class throws
			// ClassCastException.
			switch (item.getType()) {

//				Default case is entered on a type I don't know...
				default:

					holder.m_price.setVisibility(View.GONE);
					holder.m_subtitle.setMaxLines(3);
					
					title.append(item.getBasicInfo());
					subtitle.append(item.getExtendedInfo());
					
					break;

				// Offer case
				case 8004:
					OfferContentListItemExtended offerItem = (OfferContentListItemExtended) item;
					
					holder.m_price.setVisibility(View.VISIBLE);
					holder.m_price.setText(offerItem.getPrice());
					
					// Two subtitle lines instead of three while the price line is shown for this
					// type.
					holder.m_subtitle.setMaxLines(2);
					
					title.append(item.getBasicInfo());
					subtitle.append(item.getExtendedInfo());
					
					break;

				// Place case
				case 8009:
                    PlaceListItemExtended place = (PlaceListItemExtended) item;
	
					holder.m_title.setMaxLines(2);
					holder.m_subtitle.setMaxLines(2);
					title.append(place.getBasicInfo());
					subtitle.append(place.getExtendedInfo());
					
					break;

				// Event case
				case 100:

					EventListItemExtended event = (EventListItemExtended) item;

					// The event title is forced onto one ellipsized line; the subtitle becomes the
					// formatted date range, a line break, then the event's own subtitle.
					holder.m_title.setMaxLines(1);
					holder.m_title.setSingleLine();
					holder.m_title.setEllipsize(TextUtils.TruncateAt.END);
					
					holder.m_subtitle.setMaxLines(3);
					holder.m_subtitle.setEllipsize(TextUtils.TruncateAt.END);
					title.append(event.getTitle());
					
					subtitle.append(BaseTourismDetailAc.dateStringFormatted(
							event.getDateStart(), event.getDateEnd()));
					
					subtitle.append("\n");
					subtitle.append(event.getSubTitle());
					
					break;

				// Menu case
				case 1500:
					
					RelativeLayout.LayoutParams lp = new 
					RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The rule is added to the title's own layout params, so it is cleared again
					// at the start of every bind.
					RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) holder.m_title.getLayoutParams();
					b.addRule(RelativeLayout.CENTER_VERTICAL, holder.m_title.getId());
					holder.m_title.setLayoutParams(b);
					
					title.append(item.getBasicInfo());
					// Only the title shows for this type; the subtitle becomes visible again by
					// the reset at the start of the next bind.
					holder.m_subtitle.setVisibility(View.GONE);
					
					break;

				// Photo album case
				case 1200:
					Log.d(TAG, "getView() album - pos: " + _position);
					Log.d(TAG, "getView() album - url: " + item.getBasicIconURL());
					
					title.append(item.getBasicInfo());
					
					// Example: extended info "Altstadt" with 12 pictures gives the subtitle
					// "Altstadt\n12 Fotos"; empty extended info gives just "12 Fotos".
					String ext = item.getExtendedInfo();
					if (ext.length() > 0) {
						subtitle.append(ext + "\n");
					}
					subtitle.append(String.valueOf(((PhotoAlbumListItemExtended) item).getPicturesCount()));
					subtitle.append(" Fotos");
					
					break;
			}
			
			// The text is set before the hooks run, so a subclass hook can overwrite or extend it.
			holder.m_title.setText(title);
			holder.m_subtitle.setText(subtitle);
			
			setFirstLine(item, holder.m_title);
			setSecondLine(item, holder.m_subtitle);
			setThirdLine(item, holder.m_price);
			
			loadImage(holder, item);

		} // end of: if item not null

		return view;
	}
	

	/**
	 * hook for subclasses to customise the title line
	 * @param _item
	 * @param _line
	 */
	protected void setFirstLine(ListItem _item, TextView _line) {
		
	}
	

	/**
	 * hook for subclasses to customise the subtitle line
	 * @param _item
	 * @param _line
	 */
	protected void setSecondLine(ListItem _item, TextView _line) {
		
	}
	
	
	/**
	 * hook for subclasses to customise the price line
	 * @param _item
	 * @param _line
	 */
	protected void setThirdLine(ListItem _item, TextView _line) {
		
	}
	
	
	/**
	 * Downloads the item's icon URL into the row image through TourismApp; subclasses override
	 * this to change how images are loaded.
	 */
	protected void loadImage(final ViewHolderDefault _holder, final ListItem _item) {

		TourismApp.getInstance().downloadImage(_item.getBasicIconURL(), _holder.m_image);

	}

		
	/**
	 * Keeps the row's child views, looked up once at inflation and reused while the row is
	 * recycled.
	 */
	protected static class ViewHolderDefault {
		
		public RelativeLayout root;
		
		public ImageView m_image;
		
		public TextView m_title;
		public TextView m_subtitle;
		public TextView m_price;
	}

}
