/*
 * Shows one image for each ListItem. getView downloads the item's basic icon URL into the row's
 * ImageView, with a thumbnail drawable as the placeholder. The ImageView itself, rather than a
 * holder object, is stored as the view tag.
 */
package com.zalledor.core.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

public class ImageBarAdapter extends BaseAdapter {

    private static final String TAG = ImageBarAdapter.class.getSimpleName();
    private final int m_defaultPic = R.drawable.thumb;
    private List<ListItem> m_items = null;
    private LayoutInflater m_inflater = null;

    public ImageBarAdapter(Context _c,
                           List<ListItem> _imageUrls) {
    	// Logs the string form of the given list.
    	Log.d(TAG, "[ImageBarAdapter] "+_imageUrls);
        m_inflater = LayoutInflater.from(_c);
        // Keeps the caller's list object, which must be non-null because getCount reads its size.
        this.m_items = _imageUrls;
    }

    @Override
    public int getCount() {
        return m_items.size();
    }

    @Override
    public ListItem getItem(int _position) {
        return m_items.get(_position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The URL is read before any inflation, so a position outside the list throws here first.
        String iconUrl = this.m_items.get(position).getBasicIconURL();

        ImageView image;
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.gi_image_bar, null);
            image = (ImageView) convertView.findViewById(R.id.imagebar_img);
            // Because the ImageView itself is the tag, recycled rows skip findViewById.
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }

        SG.getInstance().downloadImage(iconUrl, image, m_defaultPic);
        return convertView;
    }
}
