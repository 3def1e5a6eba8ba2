/*
 * Shows coupons in li_coupon rows with title and text from the item's basic and extended info and
 * an icon downloaded from the item's URL. The background image marks whether the coupon is
 * redeemed. Rows are reused through this class's own ViewHolderDefault, which hides the parent's
 * class of the same name.
 */
package com.zalledor.general.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.CouponListItemExtended;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class CouponListAdapter extends BaseHotelListAdapter {
	private static final String TAG= CouponListAdapter.class.getSimpleName();
	
	/**
	 * These fields hide the parent's fields of the same name; the parent constructor fills its own
	 * copies, and this class's methods read these.
	 */
	protected LayoutInflater m_inflater= null;
    protected List<ListItem> m_listData = new Vector<ListItem>();
    
    public CouponListAdapter(Context _context, List<ListItem> _list,
			int _defaulticonresid) {
		super(_context, _list, _defaulticonresid);
    	m_inflater = LayoutInflater.from(_context);
    	if(_list!=null) {
    		m_listData= _list;
    	}
    	else {
    		m_listData= new Vector<ListItem>();
    	}
	}
    
    @Override
	public int getCount() {
		return m_listData.size();
	}
	public ListItem getItem(int _position) {
		return m_listData.get(_position);
	}
	public long getItemId(int _position) {
		return _position;
	}
	/**
	 * Every non-null item is cast to CouponListItemExtended, so the list must hold only coupon
	 * items.
	 */
	public View getView(int _position, View _convertView, ViewGroup _parent) {
		ListItem item= m_listData.get(_position);
		
        ViewHolderDefault holder;
        if (_convertView == null) {
		    Log.d(TAG,"view is null");
            _convertView = m_inflater.inflate(R.layout.li_coupon, null);
            
            holder = new ViewHolderDefault();
            // The background is an ImageView whose drawable changes per coupon, not a view
            // background.
            holder.m_background = (ImageView) _convertView.findViewById(R.id.coupon_background);
            holder.m_image = (ImageView) _convertView.findViewById(R.id.coupon_image);
            holder.m_title = (TextView) _convertView.findViewById(R.id.coupon_title);
            holder.m_subtitle = (TextView) _convertView.findViewById(R.id.coupon_text);
            

            _convertView.setTag(holder);
        } 
        else {
		    Log.d(TAG,"view is not null");
            holder = (ViewHolderDefault) _convertView.getTag();
        }
        
        if(item!=null) {
        	StringBuffer title= new StringBuffer("");
        	StringBuffer subtitle= new StringBuffer("");

					title.append(item.getBasicInfo());
					subtitle.append(item.getExtendedInfo());
					
        		holder.m_title.setText(title);
        		holder.m_subtitle.setText(subtitle);
        	
        	/*
        	 * get resource
        	 */
        	GeneralApp.getInstance().downloadImage(item.getBasicIconURL(), holder.m_image);
        	
        	CouponListItemExtended cp= (CouponListItemExtended) item;
        	// Redeemed state is set on every bind, so a recycled row never keeps the previous
        	// coupon's background.
        	if(cp.isRedeemed()) {
        		holder.m_background.setImageResource(R.drawable.ic_coupon_redeemed);
        	}
        	else {
        		holder.m_background.setImageResource(R.drawable.ic_coupon);
        	}
        }
        
        return _convertView;
	}
	
	
    /**
     * Cached background, icon and text views of one coupon row.
     */
    protected static class ViewHolderDefault {
        public ImageView m_background;
        public TextView m_title, m_subtitle;
        public ImageView m_image;   
    }

}
