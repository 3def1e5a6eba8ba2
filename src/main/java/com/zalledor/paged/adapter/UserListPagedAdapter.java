/*
 * Renders user rows in the li_useritem layout, reusing the base adapter's two lists, inflater and
 * paging callback. Every item shown must be a UserListItemExtended, because getView casts each
 * one. setData swaps one list into both fields at once. getView then fills the profile image, the
 * two texts, the online status icon and the community icon for each bound row.
 */
package com.zalledor.paged.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.UserListItemExtended;
import com.zalledor.paged.activities.BasePagedListActivity;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class UserListPagedAdapter extends BasePagedListAdapter {
	
	public UserListPagedAdapter(Context _context, List<ListItem> _list, int _defaultImage, BasePagedListActivity.PagingCallback _callback) {
		super(_context, _list, _defaultImage, _callback);
	}

	public void setData(List<ListItem> _list)
	{
		// A null list yields separate empty Vectors, so getCount returns zero instead of failing.
		if (_list != null)
		{
			m_filteredItems =_list;
			m_listItems =_list;
		}
		else
		{
			m_filteredItems = new Vector<ListItem>();
			m_listItems = new Vector<ListItem>();
			
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int _position, View _convertview, ViewGroup _parent) {
		
		/** Lazy Loading, pagedlist */
		if (m_callback != null) {
			// The trigger is computed as in the base adapter, but no index is recorded.
			// loadMoreItems therefore runs every time the row at size minus five is bound, for
			// example each time row 45 of 50 scrolls back into view.
			if (m_listItems.size() >= 40) {
				int activatePagingIndex = m_listItems.size() - 5;
				if (_position == activatePagingIndex) {
					m_callback.loadMoreItems();
				} 
			}
		}
		
		UserListItemExtended userItem = (UserListItemExtended) m_filteredItems.get(_position); 
		ViewHolderUser holder = null;
		
		
		if (_convertview == null) {
			_convertview = m_inflater.inflate(R.layout.li_useritem, null);
			holder = new ViewHolderUser();
			holder.root = (RelativeLayout)_convertview.findViewById(R.id.li_user_root);
			holder.m_image = (ImageView)_convertview.findViewById(R.id.li_user_image);
			holder.communityIcon = (ImageView)_convertview.findViewById(R.id.li_user_community_image);
			holder.onlineStatusImage = (ImageView)_convertview.findViewById(R.id.li_user_online_image);
			holder.genderImage = (ImageView)_convertview.findViewById(R.id.li_user_gender_image);
			holder.m_title = (TextView)_convertview.findViewById(R.id.li_user_basic_info);
			holder.m_subtitle = (TextView)_convertview.findViewById(R.id.li_user_extended_info);
			holder.extendedInfo2 = (TextView)_convertview.findViewById(R.id.li_user_extended_info2);
			
			_convertview.setTag(holder);
		} else {
			holder = (ViewHolderUser)_convertview.getTag();
		}
		
		//Profilbild
		String url = "";
		// With no icon URL the image view is cleared.
		if (userItem.getBasicIconURL() != null)	{
			url = userItem.getBasicIconURL();
			SG.getInstance().downloadImage(url, holder.m_image);
		} else {
			holder.m_image.setImageDrawable(null);
		}

		//InfoText
		holder.m_title.setText(userItem.getBasicInfo());
		holder.m_subtitle.setText(userItem.getExtendedInfo());
		
		//Online Status
		switch (userItem.getOnlineStatus()){
			case 1:
				holder.onlineStatusImage.setImageResource(R.drawable.status_online);
			break;	
			
			case 2:
				holder.onlineStatusImage.setImageResource(R.drawable.status_flirt);		
			break;
			
			case 3:
				holder.onlineStatusImage.setImageResource(R.drawable.status_occupied);
			break;
			
			default: 
				holder.onlineStatusImage.setImageResource(R.drawable.status_offline);
			break;
		}
		
		//Community Symbol
		if (userItem.getCommunityId() == 5)
		{
			holder.communityIcon.setImageResource(R.drawable.partner_ic_facebook);
			holder.communityIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hiding the icon here resets recycled rows that showed it for an earlier user.
			holder.communityIcon.setVisibility(View.GONE);
		}
		
		return (_convertview);
	}
	
	/**
	 * Extends the default holder, so the root, image and text views keep the base names.
	 */
	private static class ViewHolderUser extends ViewHolderDefault {
        ImageView	onlineStatusImage;
        ImageView	genderImage;
        ImageView	communityIcon;
        TextView	extendedInfo2;
	}
}
