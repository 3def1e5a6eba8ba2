/*
 * Declares an offline cache keyed by StringBuffer that stores and restores lists of ListItem and
 * single detail entries, with boolean queries, a validity check, a per-key list wipe and a full
 * reset.
 */
package com.zalledor.db;

import com.zalledor.core.connector.response.DetailResponse;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

public interface IOfflineCache {
	boolean dataValid();
	
	List<ListItem> restoreList(StringBuffer key);
	
	boolean queryList(StringBuffer key);
	
	void store(StringBuffer key, List<ListItem> listItems);
	
	DetailResponse restoreDetail(StringBuffer key);
	
	boolean queryDetail(StringBuffer key);
	
	void store(StringBuffer key, DetailItem detailItem, long timeStamp);
	
	boolean wipeSimpleList(StringBuffer key);
	
	void resetCache();
}
