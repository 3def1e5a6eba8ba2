/*
 * List adapter that shows ListItem rows in the li_hotel layout and reuses row views through a
 * ViewHolderDefault stored as the view's tag. getView first resets the row's text visibility and
 * line settings. It then fills the title, subtitle and price by the item's type, and finally asks
 * HotelApp to load the item's icon into the row. A background resource set through
 * setBackgroundResID is applied only when a row is first inflated. setAlternatingBackground only
 * records two selector ids and sets m_isCustomBackground.
 */
package com.zalledor.hotel.adapter;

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
import com.zalledor.hotel.activities.BaseHotelDetailAc;
import com.zalledor.hotel.connector.HotelApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 * base list adapter
 * can set list background
 * can set alternating background selectors
 * 
 */
public class BaseHotelListAdapter extends BaseAdapter
{
    private static final String TAG = BaseHotelListAdapter.class.getSimpleName();

    /** is custom background activated/requested? */
    protected boolean m_isCustomBackground = false;

    /** the first selector for alternating background - can be set from inheritor */
    protected int m_firstBackgroundSelector = 0;

    /** the second selector for alternating background - can be set from inheritor */
    protected int m_secondBackgroundSelector = 0;


    /**
     * Created once from the constructor's context and used for every row that has to be inflated.
     */
    protected LayoutInflater m_inflater = null;

    /**
     * Never null after construction: a null list passed in is replaced by an empty Vector, so
     * getCount returns 0.
     */
    protected List<ListItem> m_listData = new Vector<ListItem>();

    protected int m_defaulticonresid = -1;

    /** used background (if background should be applied) */
    private int m_backgroundresid = 0;


    /**
     * Keeps a reference to the given list rather than a copy, so later changes to that list show
     * up on the next bind.
     */
    public BaseHotelListAdapter( Context _context, List<ListItem> _listData, int _defaultIconResource )
    {
        m_inflater = LayoutInflater.from(_context);
        if (_listData != null)
            m_listData = _listData;
        else
            m_listData = new Vector<ListItem>();
        m_defaulticonresid = _defaultIconResource;
    }


    /**
     * Takes effect only for rows inflated after the call; recycled rows keep the background they
     * were created with.
     */
    public final void setBackgroundResID( int _resID )
    {
        m_backgroundresid = _resID;
    }


    /**
     * Stores the two selector ids and sets the custom-background flag; nothing is applied to rows
     * here.
     */
    public final void setAlternatingBackground( final Resources _resources, final int _firstBackgroundSelector,
            final int _secondBackgroundSelector ) throws Resources.NotFoundException
    {
        m_firstBackgroundSelector = _firstBackgroundSelector;
        m_secondBackgroundSelector = _secondBackgroundSelector;
        m_isCustomBackground = true;
    }


    @Override
    public int getCount()
    {
        return m_listData.size();
    }


    @Override
    public ListItem getItem( int _position )
    {
        // Goes straight to List.get, so a position outside 0..getCount()-1 throws.
        return m_listData.get(_position);
    }


    @Override
    public long getItemId( int _position )
    {
        // Row ids are just positions, so they change whenever the list order changes.
        return _position;
    }


    /**
     * This class caches the views in a layout for better performance.
     * 
     */
    protected static class ViewHolderDefault
    {
        public TextView m_title;

        public TextView m_subtitle;

        public TextView m_price;

        public ImageView m_image;

        public RelativeLayout root;

    }


    @Override
    public View getView( int _position, View convertView, ViewGroup parent )
    {
        ViewHolderDefault holder;
        // The item is read before the view is prepared; a null entry returns the row unchanged,
        // still showing what it was last bound to.
        ListItem item = m_listData.get(_position);
        if (convertView == null)
        {
            Log.d(TAG, "view is null");
            // Inflated with a null parent, and the background resource is applied only here, at
            // creation.
            convertView = m_inflater.inflate(R.layout.li_hotel, null);
            holder = new ViewHolderDefault();
            holder.root = (RelativeLayout) convertView.findViewById(R.id.li_def_root);
            holder.m_image = (ImageView) convertView.findViewById(R.id.li_def_image);
            holder.m_title = (TextView) convertView.findViewById(R.id.li_def_basic_info);
            holder.m_subtitle = (TextView) convertView.findViewById(R.id.li_def_extended_info);
            holder.m_price = (TextView) convertView.findViewById(R.id.li_def_price);
            if (m_backgroundresid != 0)
            {
                holder.root.setBackgroundResource(m_backgroundresid);
            }
            else
            {
                Log.d(TAG, "No list back res found, used default from xml.");
            }
            convertView.setTag(holder);
        }
        else
        {
            Log.d(TAG, "view is not null");
            holder = (ViewHolderDefault) convertView.getTag();
        }
        if (item != null)
        {
            StringBuffer title = new StringBuffer("");
            StringBuffer subtitle = new StringBuffer("");
            int scaleType = R.drawable.icon;
            // Price and subtitle visibility, subtitle max lines, the single-line title and the
            // centering rule are reset for every row before a case changes them.
            holder.m_price.setVisibility(View.GONE);
            holder.m_subtitle.setVisibility(View.VISIBLE);
            holder.m_subtitle.setMaxLines(3);
            holder.m_title.setSingleLine(false);
            // A rule value of 0 removes CENTER_VERTICAL, so a row recycled from a type 1500 item
            // loses the centering it had there.
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.m_title.getLayoutParams();
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            holder.m_title.setLayoutParams(titleParams);
            // The type decides the layout, and several cases cast the item to a subtype, so an
            // item whose type number does not match its class throws ClassCastException.
            switch (item.getType())
            {
                case 1200: // photo album
                    Log.d(TAG, "getView() album - pos: " + _position);
                    Log.d(TAG, "getView() album - url: " + item.getBasicIconURL());
                    title.append(item.getBasicInfo());
                    String ext = item.getExtendedInfo();
                    // For example, extended info "Garden" and 12 pictures give the subtitle
                    // "Garden\n12 Fotos", while empty extended info gives "12 Fotos".
                    if (ext.length() > 0)
                    {
                        subtitle.append(ext + "\n");
                    }
                    subtitle.append(((PhotoAlbumListItemExtended) item).getPicturesCount());
                    subtitle.append(" " + "Fotos");
                    scaleType = m_defaulticonresid;
                    break;
                case 8004: // offer
                    final OfferContentListItemExtended offerItem = (OfferContentListItemExtended) item;
                    // Offers are the only case that shows the price; the reset above hides it
                    // again for every other row.
                    holder.m_price.setVisibility(View.VISIBLE);
                    holder.m_price.setText(offerItem.getPrice());
                    holder.m_subtitle.setMaxLines(2);
                    title.append(item.getBasicInfo());
                    subtitle.append(item.getExtendedInfo());
                    break;
                case 1500:
                    scaleType = m_defaulticonresid;
                    // only basic info is used, to name content
                    RelativeLayout.LayoutParams m_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) holder.m_title.getLayoutParams();
                    // The rule is added to the title's existing layout params and is cleared again
                    // at the start of each bind.
                    b.addRule(RelativeLayout.CENTER_VERTICAL, holder.m_title.getId());
                    holder.m_title.setLayoutParams(b);
                    title.append(item.getBasicInfo());
                    holder.m_subtitle.setVisibility(View.GONE);
                    break;
                case 100: // event
                    final EventListItemExtended event = (EventListItemExtended) item;
                    // The event title is forced onto one ellipsized line; setSingleLine(false) in
                    // the reset above undoes the single-line mode on the next bind.
                    holder.m_title.setMaxLines(1);
                    holder.m_title.setSingleLine();
                    holder.m_title.setEllipsize(TextUtils.TruncateAt.END);
                    holder.m_subtitle.setMaxLines(3);
                    holder.m_subtitle.setEllipsize(TextUtils.TruncateAt.END);
                    title.append(event.getTitle());
                    // The subtitle is the formatted date range of the event, a line break, and
                    // then the event's subtitle.
                    subtitle.append(BaseHotelDetailAc.dateStringFormatted(event.getDateStart(), event.getDateEnd()));
                    subtitle.append("\n");
                    subtitle.append(event.getSubTitle());
                    break;

                case 8009: // place
                    final PlaceListItemExtended place = (PlaceListItemExtended) item;
                    holder.m_title.setMaxLines(2);
                    holder.m_subtitle.setMaxLines(2);
                    title.append(place.getBasicInfo());
                    subtitle.append(place.getExtendedInfo());
                    break;
                default:
                    holder.m_price.setVisibility(View.GONE);
                    holder.m_subtitle.setMaxLines(3);
                    title.append(item.getBasicInfo());
                    subtitle.append(item.getExtendedInfo());
                    break;
            }
            Log.i(TAG, "max lines " + holder.m_subtitle.getLineCount());
            holder.m_title.setText(title);
            holder.m_subtitle.setText(subtitle);
            // The icon is requested on every bind, so a recycled row's ImageView is handed to the
            // loader again with the new item's URL.
            HotelApp.getInstance().downloadImage(item.getBasicIconURL(), holder.m_image);
        }
        return convertView;
    }
}
