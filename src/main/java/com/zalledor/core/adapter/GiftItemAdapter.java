/*
 * Lists gift choices: each row shows a GiftItem's name and the local drawable given by its image
 * id. Row views are cached in a ViewHolder kept in the view tag.
 */
package com.zalledor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.data.GiftItem;

import java.util.List;

public class GiftItemAdapter extends BaseAdapter {

	private final LayoutInflater m_inflater;
	private final List<GiftItem> m_data;

	public GiftItemAdapter(Context _context, List<GiftItem> _list) {
		m_inflater = LayoutInflater.from(_context);
		// Keeps the caller's list object, which must be non-null because getCount reads its size.
		m_data = _list;
	}

	@Override
	public int getCount() {
		return m_data.size();
	}

	@Override
	public GiftItem getItem(int _idx) {
		return m_data.get(_idx);
	}

	@Override
	public long getItemId(int _idx) {
		return _idx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.li_giftitem, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.giftitem_text);
			holder.lay = (RelativeLayout) convertView.findViewById(R.id.giftitem_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.giftitem_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GiftItem item = m_data.get(position);
		holder.text.setText(item.getName());
		// Visibility is set on every bind, so a recycled row also shows its icon.
		holder.icon.setVisibility(View.VISIBLE);
		holder.icon.setImageResource(item.getImageID());

		return convertView;
	}

	class ViewHolder {
		TextView text;
		RelativeLayout lay;
		ImageView icon;
	}
}
