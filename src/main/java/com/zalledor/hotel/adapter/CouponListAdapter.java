/*
 * Coupon list adapter that inflates li_coupon rows and reuses them through its own
 * ViewHolderDefault, which adds a background ImageView. getView sets the title, text and icon from
 * the item. It then shows ic_coupon_redeemed or ic_coupon depending on whether the coupon is
 * redeemed. Each item is cast to CouponListItemExtended, so the list must contain only such items.
 */
package com.zalledor.hotel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.CouponListItemExtended;
import com.zalledor.hotel.connector.HotelApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 * List adapter for coupons, showing redeemed coupons with their own background.
 */
public class CouponListAdapter extends BaseHotelListAdapter
{
    private static final String TAG = CouponListAdapter.class.getSimpleName();

    /**
     * This field and m_listData hide the base class fields of the same name. The methods here read
     * these copies, while the super call fills the base copies from the same arguments.
     */
    protected LayoutInflater m_inflater = null;

    protected List<ListItem> m_listData = new Vector<ListItem>();

    /** caches the views of a coupon row */
    protected static class ViewHolderDefault
    {
        public TextView m_title;

        public TextView m_subtitle;

        public ImageView m_image;

        public ImageView m_background;
    }


    /**
     * Creates new adapter object.
     * 
     * @param _context Context to use.
     * @param _listData coupon items to show
     * @param _defaultIconResource resource ID for default icon
     */
    public CouponListAdapter( Context _context, List<ListItem> _listData, int _defaultIconResource )
    {
        // The base constructor stores the same list and inflater in its own fields before this
        // constructor sets the ones declared here.
        super(_context, _listData, _defaultIconResource);
        m_inflater = LayoutInflater.from(_context);
        if (_listData != null)
            m_listData = _listData;
        else
            m_listData = new Vector<ListItem>();
    }



    @Override
    public int getCount()
    {
        return m_listData.size();
    }


    @Override
    public ListItem getItem( int _position )
    {
        return m_listData.get(_position);
    }


    @Override
    public long getItemId( int _position )
    {
        return _position;
    }


    @Override
    public View getView( int _position, View convertView, ViewGroup parent )
    {
        ViewHolderDefault holder;
        // The item is fetched before the view is prepared; a null entry returns the row unchanged.
        ListItem item = m_listData.get(_position);
        if (convertView == null)
        {
            Log.d(TAG, "view is null");
            convertView = m_inflater.inflate(R.layout.li_coupon, null);
            holder = new ViewHolderDefault();
            holder.m_background = (ImageView) convertView.findViewById(R.id.coupon_background);
            holder.m_image = (ImageView) convertView.findViewById(R.id.coupon_image);
            holder.m_title = (TextView) convertView.findViewById(R.id.coupon_title);
            holder.m_subtitle = (TextView) convertView.findViewById(R.id.coupon_text);
            // The holder is stored as the tag so that recycled rows can skip the findViewById
            // lookups.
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
            title.append(item.getBasicInfo());
            subtitle.append(item.getExtendedInfo());
            holder.m_title.setText(title);
            holder.m_subtitle.setText(subtitle);
            HotelApp.getInstance().downloadImage(item.getBasicIconURL(), holder.m_image);

            // Throws ClassCastException for any item that is not a CouponListItemExtended.
            final CouponListItemExtended cp = (CouponListItemExtended) item;
            // The background is set on every bind so that a recycled row never keeps the redeemed
            // image from an earlier coupon.
            if (cp.isRedeemed())
            {
                holder.m_background.setImageResource(R.drawable.ic_coupon_redeemed);
            }
            else
            {
                holder.m_background.setImageResource(R.drawable.ic_coupon);
            }
        }
        return convertView;
    }
}
