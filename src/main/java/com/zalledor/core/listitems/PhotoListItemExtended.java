/*
 * Photo item that gives its photo URL, stored in property slot 5.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.PhotoListItem;

public class PhotoListItemExtended
    extends PhotoListItem
{
    public final String getPhotoUrl()
    {
        return getStringProperty(5);
    }
}
