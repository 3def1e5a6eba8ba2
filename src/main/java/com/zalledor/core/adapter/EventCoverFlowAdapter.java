/*
 * Feeds cover images to a cover flow: each item supplies an image URL, and SG downloads it into
 * the row's ImageView with a reflection and a small loading image. setCoverFlowContent replaces
 * the whole backing Vector. getScale gives an item's size factor from its distance to the centre.
 */
package com.zalledor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.ICoverFlowItem;

import java.util.Vector;

public class EventCoverFlowAdapter extends BaseAdapter {

    int mGalleryItemBackground;
    private int m_imgCacheDefDrawable = 0;
    private Vector<ICoverFlowItem> m_coverflowItems = null;
    private LayoutInflater m_inflater = null;
    private final int m_loadginImage = R.drawable.ic_loading_small;

    public EventCoverFlowAdapter(Context _c, int _imgCacheDefDrawable) {
        m_inflater = LayoutInflater.from(_c);
        this.m_imgCacheDefDrawable = _imgCacheDefDrawable;
        m_coverflowItems = new Vector<ICoverFlowItem>();
    }

    public void setCoverFlowContent(Vector<ICoverFlowItem> _imageUrls) {
        // Keeps the caller's Vector object and does not notify observers. The argument must be
        // non-null, because getCount reads its size.
        this.m_coverflowItems = _imageUrls;
    }

    @Override
    public int getCount() {
        return m_coverflowItems.size();
    }

    @Override
    public ICoverFlowItem getItem(int _position) {
        return m_coverflowItems.get(_position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.coverflow_item, parent, false);
            viewHolder = new ViewHolder();
            // The root of the inflated layout is itself the ImageView, so the view is cast
            // directly without a lookup.
            viewHolder.coverImage = (ImageView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String url = this.m_coverflowItems.get(position).getCoverFlowImage();
        SG.getInstance().downlaodImageWithReflection(url, viewHolder.coverImage, m_loadginImage);
        return convertView;
    }

    public float getScale(boolean _isFocus, int _offset) {
        // Halves the scale for each step away from the centre: offset 0 gives 1.0, ±1 gives 0.5
        // and ±2 gives 0.25.
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(_offset)));
    }

    static class ViewHolder {
        ImageView coverImage;
    }
}
