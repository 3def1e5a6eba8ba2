/*
 * Shows coupons in rows inflated from li_coupon, each with an icon, a title, a text and a
 * background image chosen by redeemed state. It extends BaseTourismListAdapter but replaces
 * getView completely, so the base class's type switch, line hooks and loadImage are not used for
 * these rows. The counting and item methods are overridden to read this class's own list field.
 */
package com.zalledor.tourism.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.CouponListItemExtended;
import com.zalledor.tourism.connector.TourismApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class CouponListAdapter extends BaseTourismListAdapter {

	private static final String TAG = CouponListAdapter.class.getSimpleName();
	
	/**
	 * These fields hide the base class's fields of the same name; the methods below read these, so
	 * the constructor fills both copies with the same list reference, or an empty Vector on null.
	 */
	protected LayoutInflater m_inflater = null;
	protected List<ListItem> m_listData = new Vector<ListItem>();
	

	/**
	 * 
	 * @param _context
	 * @param _list
	 * @param _defaulticonresid
	 */
	public CouponListAdapter(final Context _context, final List<ListItem> _list, final int _defaulticonresid) {
		super(_context, _list, _defaulticonresid);
		m_inflater = LayoutInflater.from(_context);
		
		if (_list != null) {
			m_listData = _list;
		} else {
			m_listData = new Vector<ListItem>();
		}
	}
	
	
	@Override
	public int getCount() {
		return m_listData.size();
	}

	
	@Override
	public ListItem getItem(final int _position) {
		return m_listData.get(_position);
	}
	
	
	@Override
	public long getItemId(final int _position) {
		return _position;
	}

	
	@Override
	public View getView(final int _position, final View _convertView, final ViewGroup _parent) {

		View view;
		ViewHolderDefault holder;
		// Every item is cast to CouponListItemExtended further down, so the list must hold only
		// coupons.
		ListItem item = m_listData.get(_position);
		
		if (_convertView == null) {
			Log.d(TAG, "view is null");
			
			view = m_inflater.inflate(R.layout.li_coupon, null);

			holder = new ViewHolderDefault();
			
			holder.m_background = (ImageView) view.findViewById(R.id.coupon_background);
			holder.m_image = (ImageView) view.findViewById(R.id.coupon_image);			
			holder.m_title = (TextView) view.findViewById(R.id.coupon_title);
			holder.m_subtitle = (TextView) view.findViewById(R.id.coupon_text);
			
			view.setTag(holder);

		} else {
			Log.d(TAG, "view is not null");
			view = _convertView;
			holder = (ViewHolderDefault) view.getTag();
		}

		if (item != null) {

			StringBuffer title = new StringBuffer("");
			StringBuffer subtitle = new StringBuffer("");
			
			title.append(item.getBasicInfo());
			subtitle.append(item.getExtendedInfo());
			
			holder.m_title.setText(title);
			holder.m_subtitle.setText(subtitle);
			
			// load image
			TourismApp.getInstance().downloadImage(item.getBasicIconURL(), holder.m_image);

			// redeemed/not redeemed?
			CouponListItemExtended cp = (CouponListItemExtended) item;
			// The background is chosen on every bind rather than only at inflation, so a recycled
			// row that last showed a redeemed coupon switches back for an unredeemed one.
			if (cp.isRedeemed()) {
				holder.m_background.setImageResource(R.drawable.ic_coupon_redeemed);
			} else {
				holder.m_background.setImageResource(R.drawable.ic_coupon);
			}
		} // end of: if item not null
		return view;
	}	
	

	/**
	 * This nested class hides the base class's ViewHolderDefault; it adds the background ImageView
	 * and has no root or price fields.
	 */
	protected static class ViewHolderDefault {
		
		public ImageView m_background;
		public ImageView m_image;
		public TextView m_title;
		public TextView m_subtitle;
	}		
	
	
}
