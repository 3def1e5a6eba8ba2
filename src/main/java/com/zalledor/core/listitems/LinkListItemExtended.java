/*
 * Link item that exposes the link URL stored in property slot 1.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.LinkListItem;

public final class LinkListItemExtended
    extends LinkListItem
{
    public final String getLinkURL()
    {
        return getStringProperty(1);
    }
}
