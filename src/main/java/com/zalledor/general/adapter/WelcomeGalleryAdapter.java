/*
 * Supplies one image view per welcome item to a gallery. Each view's image is downloaded from the
 * item's photo URL via GeneralApp. Views are reused through a ViewHolder stored as the view's tag.
 */
package com.zalledor.general.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.WelcomeListItemExtended;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class WelcomeGalleryAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list as given, replacing this initial empty Vector.
     */
    private List<ListItem> m_items= new Vector<ListItem>();	// Data
	private final LayoutInflater m_inflater;
	   
	public WelcomeGalleryAdapter(Context _context, List<ListItem> _items) {
		m_inflater= LayoutInflater.from(_context);

		m_items= _items;
	}
	
    public int getCount() {
        return m_items.size();
    }

    public ListItem getItem(int position) {
        return m_items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            // The inflate and lookup happen only for new views; recycled views bring their holder
            // as the tag.
            convertView = m_inflater.inflate(R.layout.gi_welcome, null);
            holder= new ViewHolder();
            holder.image= (ImageView) convertView.findViewById(R.id.welcome_gi_img);
            
            convertView.setTag(holder);
        }
        else {
        	holder= (ViewHolder) convertView.getTag();
        }

        // The image is bound only when the list is non-null and non-empty.
        if(m_items!=null && m_items.size()>0) {
        	// Each item must be a WelcomeListItemExtended, otherwise the cast throws.
        	WelcomeListItemExtended wItem= (WelcomeListItemExtended) m_items.get(position);
        	
        	if(wItem!=null) {
	        	/*
	        	 * get resource
	        	 */
	        	GeneralApp.getInstance().downloadImage(wItem.getPhotoUrl(), holder.image);
	        }
            
        }
        
        return convertView;
    }

    /**
     * 
     * Prefills a view with data from an entry item
     *
     */
    static class ViewHolder {
        ImageView image;
    }
}
