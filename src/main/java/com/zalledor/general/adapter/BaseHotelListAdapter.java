/*
 * Binds ListItem entries into hotel-style rows made of an image, title, subtitle and optional
 * price. The item's numeric type picks the text, the line limits and the fallback icon. getView
 * reuses inflated rows through a ViewHolderDefault stored as the view tag. On each bind it resets
 * the per-row settings, applies the type-specific case, then sets the text and either a resource
 * icon or an image downloaded via GeneralApp. A background resource set on the adapter is applied
 * only when a row is first inflated.
 */
package com.zalledor.general.adapter;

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
import com.zalledor.general.activities.BaseHotelDetailAc;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class BaseHotelListAdapter extends BaseAdapter {
	private static final String TAG= BaseHotelListAdapter.class.getSimpleName();
	
	protected boolean m_isCustomBackground= false;
	protected int m_firstBackgroundSelector, m_secondBackgroundSelector;
  
    protected LayoutInflater m_inflater= null;
    /**
     * The constructor stores the caller's list as given, with no copy; a null list becomes an
     * empty Vector, so getCount returns 0.
     */
    protected List<ListItem> m_listData = new Vector<ListItem>();
    
    /**
     * Replaced by the constructor argument; used as the icon for type 1500 and 1200 rows that have
     * no icon URL.
     */
    protected int m_defaulticonresid= -1;    
	/**
	 * 0 means "keep the background from the row layout".
	 */
	private int m_backgroundresid= 0;

    public BaseHotelListAdapter(Context _context, List<ListItem> _list, int _defaulticonresid) {
    	m_inflater = LayoutInflater.from(_context);
    	if(_list!=null) {
    		m_listData= _list;
    	}
    	else {
    		m_listData= new Vector<ListItem>();
    	}
    	m_defaulticonresid= _defaulticonresid;
    }
    
    /**
     * Only rows inflated after this call get the background, because it is applied when a row is
     * created, not when a recycled row is rebound.
     */
    public final void setBackgroundResID(int _resID) {
    	m_backgroundresid= _resID;
    }
    
    public final void setAlternatingBackground(Resources _resources, int _firstBackgroundSelector, int _secondBackgroundSelector) throws Resources.NotFoundException {
    	m_firstBackgroundSelector= _firstBackgroundSelector;
    	m_secondBackgroundSelector= _secondBackgroundSelector;
    	m_isCustomBackground= true;
    }
    
	public int getCount() {
		return m_listData.size();
	}
	public ListItem getItem(int _position) {
		return m_listData.get(_position);
	}
	public long getItemId(int _position) {
		// Positions double as ids, so ids are not stable if the list changes.
		return _position;
	}
	public View getView(int _position, View _convertView, ViewGroup _parent) {
		ListItem item= m_listData.get(_position);
		
        ViewHolderDefault holder;
        // Lookups happen once per inflated row; recycled rows reuse the holder from the view's
        // tag.
        if (_convertView == null) {
		    Log.d(TAG,"view is null");
            _convertView = m_inflater.inflate(R.layout.li_hotel, null);
            
            holder = new ViewHolderDefault();
            holder.root = (RelativeLayout) _convertView.findViewById(R.id.li_def_root);
            holder.m_image = (ImageView) _convertView.findViewById(R.id.li_def_image);
            holder.m_title = (TextView) _convertView.findViewById(R.id.li_def_basic_info);
            holder.m_subtitle = (TextView) _convertView.findViewById(R.id.li_def_extended_info);
            holder.m_price = (TextView) _convertView.findViewById(R.id.li_def_price);
        	
            if(m_backgroundresid!= 0) {
            	holder.root.setBackgroundResource(m_backgroundresid);
            }
            else {
            	Log.d(TAG, "No list back res found, used default from xml.");
            }

            _convertView.setTag(holder);
        } 
        else {
		    Log.d(TAG,"view is not null");
            holder = (ViewHolderDefault) _convertView.getTag();
        }

        // For a null item the row is returned without any of the bind steps below.
        if(item!=null) {
        	StringBuffer title= new StringBuffer("");
        	StringBuffer subtitle= new StringBuffer("");
        	
        	// Default icon for rows without an icon URL; types 1500 and 1200 replace it with
        	// m_defaulticonresid.
        	int icon= R.drawable.icon;

        	// Rows are recycled across item types, so price and subtitle visibility, subtitle line
        	// count, the single-line title and the centering rule are reset on every bind before the
        	// type cases adjust them.
        	holder.m_price.setVisibility(View.GONE);
        	holder.m_subtitle.setVisibility(View.VISIBLE);
        	holder.m_title.setSingleLine(false);
        	holder.m_subtitle.setMaxLines(3);
        	RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.m_title.getLayoutParams();
        	titleParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        	holder.m_title.setLayoutParams(titleParams);
        	
        	
        	switch (item.getType()) {
			case 8004: // offer
        		OfferContentListItemExtended offerItem= (OfferContentListItemExtended) item;
        		
        		// Offer rows show the price and cut the subtitle to two lines, where other rows
        		// get three.
        		holder.m_price.setVisibility(View.VISIBLE);
        		holder.m_price.setText(offerItem.getPrice());
        		holder.m_subtitle.setMaxLines(2);
        		
        		
				title.append(item.getBasicInfo());
				subtitle.append(item.getExtendedInfo());
				break;
			case 8009: // place
				PlaceListItemExtended placeItem= (PlaceListItemExtended) item;
				
        		holder.m_title.setMaxLines(2);
        		holder.m_subtitle.setMaxLines(2);
				title.append(placeItem.getBasicInfo());
				subtitle.append(placeItem.getExtendedInfo());
				break;
			case 1500: // no details info
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
				
                params = 
                    (RelativeLayout.LayoutParams) holder.m_title.getLayoutParams();
                // A non-zero value activates CENTER_VERTICAL; the reset above removes it by
                // passing 0, and the subtitle is hidden, so the title sits alone in the middle of
                // the row.
                params.addRule(RelativeLayout.CENTER_VERTICAL, holder.m_title.getId());
                holder.m_title.setLayoutParams(params);

				title.append(item.getBasicInfo());
				
				holder.m_subtitle.setVisibility(View.GONE);
				icon= m_defaulticonresid;
				break;
			case 100: // event
		        EventListItemExtended i= (EventListItemExtended) item;
		        
		        // Event titles are kept to one ellipsised line so the two-part subtitle keeps its
		        // room.
		        holder.m_title.setMaxLines(1);
		        holder.m_title.setSingleLine();
		        holder.m_title.setEllipsize(TextUtils.TruncateAt.END);
		        holder.m_subtitle.setMaxLines(3);
		        holder.m_subtitle.setEllipsize(TextUtils.TruncateAt.END);
		        
				title.append(i.getTitle());
				// The subtitle is the formatted date range, a line break, then the item's
				// subtitle, for example a date line followed by "Live music".
				subtitle.append(BaseHotelDetailAc.dateStringFormatted(i.getDateStart(), i.getDateEnd()));
		    	subtitle.append("\n");
		    	subtitle.append(i.getSubTitle());
				break;
			case 1200: { // photo album
				Log.d(TAG, "getView() album - pos: " + _position);
				Log.d(TAG, "getView() album - url: " + item.getBasicIconURL());
				
				/*
				get pictures count from extended item
				 */
				PhotoAlbumListItemExtended albExt= (PhotoAlbumListItemExtended) item;
				
				//add basic info
				title.append(item.getBasicInfo());
				
				String ext= item.getExtendedInfo();
				// For example, extended info "Summer" with 12 pictures gives "Summer\n12 Fotos";
				// empty extended info gives just "12 Fotos".
				if(ext.length()>0) {
					subtitle.append(ext + "\n");
				}
				subtitle.append(albExt.getPicturesCount() + " Fotos");

				icon= m_defaulticonresid;
				break;
			}
			default:
				// Repeats the reset values, so unknown types look like the base row with basic and
				// extended info.
				holder.m_price.setVisibility(View.GONE);
	        	holder.m_subtitle.setMaxLines(3);
				title.append(item.getBasicInfo());
				subtitle.append(item.getExtendedInfo());
				break;
			}
        	
        
        	Log.i (TAG, "max lines " + holder.m_subtitle.getLineCount());

        	holder.m_title.setText(title);
        	holder.m_subtitle.setText(subtitle);
        	
        	/*
        	 * get resource
        	 */
        	String iconUrl = item.getBasicIconURL();
        	// A null or empty URL uses the local icon chosen above; any other URL is passed to
        	// GeneralApp.downloadImage along with the target ImageView.
        	if (iconUrl == null || iconUrl.length() == 0) {
        		holder.m_image.setImageResource(icon);
        	} else {
        		GeneralApp.getInstance().downloadImage(iconUrl, holder.m_image);
        	}
        }
        
        return _convertView;
	}
	
	
    /**
     * Cached child views of one row, stored as the row's tag.
     */
    protected static class ViewHolderDefault {
    	public RelativeLayout root;
        public TextView m_title, m_subtitle, m_price;
        public ImageView m_image;   
    }

}
