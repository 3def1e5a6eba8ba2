package com.zalledor.core.adapter;

/**
 * Package-private, so only adapters in this package can use it.
 */
class ViewHolderFloorBigPic extends BaseListAdapter.ViewHolderDefault {
		
	// Nothing to do here! Already done in ViewHolderDefault.
}
