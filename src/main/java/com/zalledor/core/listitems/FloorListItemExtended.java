/*
 * Floor entry whose title and description come from the basic and extended info. Its album ID,
 * album provider, picture count and image URL come from numbered property slots 0, 1, 5 and 10.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.FloorListItem;

public class FloorListItemExtended
    extends FloorListItem
{
    public final String getFloorTitle()
    {
        return getBasicInfo();
    }

    public final String getFloorDescription()
    {
        return getExtendedInfo();
    }

    public final String getFloorAlbumID()
    {
        return getStringProperty(0);
    }

    public final int getFloorAlbumProviderID()
    {
        return getIntProperty(1);
    }

    public final int getFloorPicturesCount()
    {
        return getIntProperty(5);
    }

    public final String getImageUrl()
    {
        return getStringProperty(10);
    }
}
