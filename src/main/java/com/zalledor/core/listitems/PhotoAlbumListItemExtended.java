/*
 * Photo album entry that exposes album ID, provider ID and picture count from property slots 0, 1
 * and 5.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.PhotoAlbumListItem;

public class PhotoAlbumListItemExtended
    extends PhotoAlbumListItem
{
    public final String getAlbumID()
    {
        return getStringProperty(0);
    }

    public final int getAlbumProviderID()
    {
        return getIntProperty(1);
    }

    public final int getPicturesCount()
    {
        return getIntProperty(5);
    }
}
