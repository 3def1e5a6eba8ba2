/*
 * Contract for items shown in a cover flow; EventListItemExtended implements it, and the factory
 * filters lists by it.
 */
package com.zalledor.core.listitems;

public interface ICoverFlowItem
{
    public abstract String getID();
    public abstract int getType();
    public abstract int getProvider();
    public abstract String getTitle();
    public abstract String getSubTitle();
    public abstract String getCoverFlowImage();
}
