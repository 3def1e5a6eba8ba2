/*
 * Adapter for a welcome gallery in which each cell is a single ImageView from the gi_welcome
 * layout. A cell is filled by downloading the photo URL of its WelcomeListItemExtended through
 * HotelApp. Cell views are reused through a ViewHolder stored as the view's tag.
 */
package com.zalledor.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.WelcomeListItemExtended;
import com.zalledor.hotel.connector.HotelApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class WelcomeGalleryAdapter extends BaseAdapter
{

    private List<ListItem> m_items = new Vector<ListItem>();

    private final LayoutInflater m_inflater;


    public WelcomeGalleryAdapter( Context _context, List<ListItem> _items )
    {
        m_inflater = LayoutInflater.from(_context);

        // Keeps the given list itself, replacing the empty Vector from the field initializer.
        m_items = _items;
    }


    @Override
    public int getCount()
    {
        return m_items.size();
    }


    @Override
    public ListItem getItem( int _position )
    {
        return m_items.get(_position);
    }


    @Override
    public long getItemId( int _position )
    {
        return _position;
    }


    static class ViewHolder
    {
        ImageView image;
    }


    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = m_inflater.inflate(R.layout.gi_welcome, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.welcome_gi_img);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null or empty list nothing is loaded and the cell is returned as it is.
        if (m_items != null && m_items.size() > 0)
        {
            // Each entry must be a WelcomeListItemExtended or this cast throws; a null entry
            // leaves the cell's image unchanged.
            final WelcomeListItemExtended wItem = (WelcomeListItemExtended) m_items.get(position);
            if(wItem != null)
            {
                HotelApp.getInstance().downloadImage(wItem.getPhotoUrl(), holder.image);                
            }

        }
        return convertView;
    }

}
