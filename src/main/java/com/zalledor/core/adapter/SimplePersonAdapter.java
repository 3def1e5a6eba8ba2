/*
 * Binds SimplePersonListData entries to list rows showing the person's name and, for a handful of
 * community ids, a matching icon on the right. Row views are inflated once and their children
 * cached in a ViewHolder tag for reuse. The adapter also keeps one selected position, set from
 * outside, which getSelectedPerson resolves against the same backing list; -1 means nothing is
 * selected.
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
import com.zalledor.core.data.SimplePersonListData;

import java.util.List;

public class SimplePersonAdapter extends BaseAdapter {
	private final LayoutInflater m_inflater;
	private final List<SimplePersonListData> m_simplePersonListData;
	/**
	 * -1 marks no selection; any other value is used directly as an index into the list.
	 */
	private int m_selectedItemPosition = -1;
	
	public SimplePersonAdapter(Context _context, final  List<SimplePersonListData> _simplePersonListData) {
		m_inflater = LayoutInflater.from(_context);
		m_simplePersonListData = _simplePersonListData;
	}

	public int getCount() {
		return m_simplePersonListData.size();
	}

	public SimplePersonListData getItem(final int _position) {
		return m_simplePersonListData.get(_position);
	}

	public long getItemId(final int _position) {
		return _position;
	}

	public View getView(final int _position, View _convertView, final ViewGroup _parent) {
		ViewHolder holder;
		
		if (_convertView == null) {
			_convertView = m_inflater.inflate(R.layout.li_simpleperson, null);

			holder = new ViewHolder();
			holder.text = (TextView) _convertView.findViewById(R.id.simpleperson_text);
			holder.lay = (RelativeLayout) _convertView.findViewById(R.id.simpleperson);
			holder.icon = (ImageView) _convertView.findViewById(R.id.simpleperson_icon_right);

			_convertView.setTag(holder);
		} else {
			holder = (ViewHolder) _convertView.getTag();
		}

		
		SimplePersonListData user = m_simplePersonListData.get(_position); 
		holder.text.setText(user.getM_name());
		
		// Each known community id sets its drawable and makes the icon visible; any other id hides
		// it with INVISIBLE, which keeps its space in the row. Because views are recycled, every
		// branch sets visibility, so a reused row never keeps the previous person's icon.
		switch ((user).getM_communityid()) {
			/* MySpace */
			case 9:
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.ic_community_myspace);
				break;
			/* Facebook */
			case 5:
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.ic_community_fb);
				break;
			/* Twitter */
			case 6:
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.ic_community_twitter);
				break;
			/* Linkedin */
			case 11:
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.ic_community_linkedin);
				break;
			/* Szene1 */
			case 4:
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.ic_community_szene1);
				break;
 
			default:
				holder.icon.setVisibility(View.INVISIBLE);
				break;
		}
		
		// The selected position only produces console output here; it does not change how the row
		// looks.
		if (_position == m_selectedItemPosition) {
			System.out.println("got selected linear: " + holder.text.getText());
		}
		
		return _convertView;
	}

	static class ViewHolder {
		TextView text;
		RelativeLayout lay;
		ImageView icon;
	}
	/**
	 * Stores the position as given, without checking it against getCount and without refreshing
	 * the list.
	 */
	public void setSelectedItemPosition(int m_selectedItemPosition) {
		this.m_selectedItemPosition = m_selectedItemPosition;
	}
	public int getSelectedItemPosition() {
		return m_selectedItemPosition;
	}
	/**
	 * Returns null when nothing is selected; a stored position at or beyond the list size makes
	 * List.get throw, for example after the list shrinks.
	 */
	public SimplePersonListData getSelectedPerson(){
		return m_selectedItemPosition == -1 ? null : m_simplePersonListData.get(m_selectedItemPosition);
	}
}
