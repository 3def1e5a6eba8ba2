/*
 * Shows team members as rows with an avatar, a name and a rating count followed by a fixed label,
 * using the inflater and list data held by BaseListAdapter. The avatar is fetched by URL through
 * SG when the item has one; otherwise the default icon resource passed to the constructor is
 * shown.
 */
package com.zalledor.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.TeamMemberListItemExtended;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

public final class TeamMemberListAdapter extends BaseListAdapter {

	private final int m_defaulticon_resid;

	public TeamMemberListAdapter(Context _context, List<ListItem> _list, int _defaulticonresid) {
		super(_context, _list, _defaulticonresid);
		this.m_defaulticon_resid = _defaulticonresid;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderTeam holder;
		// Every entry must be a TeamMemberListItemExtended; any other ListItem makes this cast
		// throw ClassCastException.
		TeamMemberListItemExtended item = (TeamMemberListItemExtended) m_listData.get(position);

		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.li_teammemberitem, null);

			holder = new ViewHolderTeam();
			holder.m_image = (ImageView) convertView.findViewById(R.id.li_teamm_image);
			holder.m_title = (TextView) convertView.findViewById(R.id.li_teamm_basic_info);
			holder.m_subtitle = (TextView) convertView.findViewById(R.id.li_teamm_extended_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderTeam) convertView.getTag();
		}

		if (item.getBasicIconURL() != null) {
			SG.getInstance().downloadImage(item.getBasicIconURL(), holder.m_image);
		} else {
			// Setting the fallback explicitly keeps a recycled row from showing the previous
			// member's image.
			holder.m_image.setImageResource(m_defaulticon_resid);
		}

		holder.m_title.setText(item.getName());
		holder.m_subtitle.setText(item.getRating() + " Bewertungen");

		return convertView;
	}

	class ViewHolderTeam extends ViewHolderDefault {
	}
}
