/*
 * Renders user rows with an avatar, basic and extended info, an online-status icon and a community
 * badge, using the inflater and list kept by BaseListAdapter. setData swaps in a new list,
 * replacing null with an empty one, and tells attached views to redraw. getView caches child views
 * in a ViewHolderUser, and because rows are recycled it resets the avatar, status image and both
 * visibilities on each bind.
 */
package com.zalledor.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.UserListItemExtended;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class UserListAdapter extends BaseListAdapter {

	public UserListAdapter(Context _context, List<ListItem> _list) {
		// Passes 0 as the default icon id; this adapter clears the avatar instead of showing a
		// default.
		super(_context, _list, 0);
	}

	/**
	 * A null list becomes an empty Vector, so getCount and getView never dereference null;
	 * notifyDataSetChanged makes attached views re-query the new data.
	 */
	public void setData(List<ListItem> _list) {
		if (_list != null) {
			m_listData = _list;
		} else {
			m_listData = new Vector<ListItem>(); // just to prevent nullpointer exceptions..
		}

		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderUser holder;
		// Entries must be UserListItemExtended, or this cast throws ClassCastException.
		UserListItemExtended userItem = (UserListItemExtended) m_listData.get(position);

		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.li_useritem, null);

			holder = new ViewHolderUser();
			holder.root = (RelativeLayout) convertView.findViewById(R.id.li_user_root);
			holder.m_image = (ImageView) convertView.findViewById(R.id.li_user_image);
			holder.communityIcon = (ImageView) convertView.findViewById(R.id.li_user_community_image);
			holder.onlineStatusImage = (ImageView) convertView.findViewById(R.id.li_user_online_image);
			holder.genderImage = (ImageView) convertView.findViewById(R.id.li_user_gender_image);
			holder.m_title = (TextView) convertView.findViewById(R.id.li_user_basic_info);
			holder.m_subtitle = (TextView) convertView.findViewById(R.id.li_user_extended_info);
			holder.extendedInfo2 = (TextView) convertView.findViewById(R.id.li_user_extended_info2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderUser) convertView.getTag();
		}

		if (userItem.getBasicIconURL() != null) {
			SG.getInstance().downloadImage(userItem.getBasicIconURL(), holder.m_image);
		} else {
			// Clearing the drawable stops a recycled row from showing the previous user's avatar
			// when this user has no URL.
			holder.m_image.setImageDrawable(null);
		}

		holder.m_title.setText(userItem.getBasicInfo());
		holder.m_subtitle.setText(userItem.getExtendedInfo());

		// Statuses 1, 2 and 3 map to their own icons; 0, negatives and any other value fall to the
		// offline icon.
		switch (userItem.getOnlineStatus()) {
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

		// Set icon for community
		if (userItem.getCommunityId() == 5) {
			/* Facebook */
			holder.communityIcon.setImageResource(R.drawable.partner_ic_facebook);
			// Community id 5 shows the badge and hides the status icon chosen above.
			holder.communityIcon.setVisibility(View.VISIBLE);

			// Hide the online status for Facebook users
			holder.onlineStatusImage.setVisibility(View.INVISIBLE);
		} else {
			// Any other community hides the badge with GONE, freeing its space, and shows the
			// status icon again, since the recycled row may last have shown a community-5 user.
			holder.communityIcon.setVisibility(View.GONE);
			holder.onlineStatusImage.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private static class ViewHolderUser extends ViewHolderDefault {
		ImageView onlineStatusImage;
		ImageView genderImage;
		ImageView communityIcon;
		TextView extendedInfo2;
	}
}
