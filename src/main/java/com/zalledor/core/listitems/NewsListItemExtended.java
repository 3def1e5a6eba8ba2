/*
 * News entry that maps basic info, extended info and icon to title, short info and icon URL. It
 * maps slots 0 to 8 to ID, provider, full text, image, timestamp, valid time, stream name, stream
 * URL and link URL.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.NewsListItem;

public class NewsListItemExtended
    extends NewsListItem
{

    public final String getTitle()
    {
        return getBasicInfo();
    }

    public final String getShortInfo()
    {
        return getExtendedInfo();
    }

    public final String getIconURL()
    {
        return getBasicIconURL();
    }

    public final String getID()
    {
        return getStringProperty(0);
    }

    /**
     * Unlike most items here, the provider ID is a String, read from slot 1.
     */
    public final String getProviderID()
    {
        return getStringProperty(1);
    }

    public final String getFulltext()
    {
        return getStringProperty(2);
    }

    public final String getImageURL()
    {
        return getStringProperty(3);
    }

    public final long getTimeStamp()
    {
        return getLongProperty(4);
    }

    public final long getValidTime()
    {
        return getLongProperty(5);
    }

    public final String getStreamName()
    {
        return getStringProperty(6);
    }

    public final String getStreamURL()
    {
        return getStringProperty(7);
    }

    public final String getLinkURL()
    {
        return getStringProperty(8);
    }
}
