/*
 * Lets an item report a sub-list mode, which callers match against HAS_DETAIL (0) or HAS_LIST (1).
 */
package com.zalledor.core.listitems;

public interface IHasSubListItem
{
    public static final int HAS_DETAIL = 0;
    public static final int HAS_LIST = 1;

    public abstract int hasSubList();
}
