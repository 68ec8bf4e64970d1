/*
 * Long-press handler, attached by the fragment only in debuggable builds, that flips an item's
 * stored purchase flag and replays the post-purchase steps for its SKU.
 */
package com.dalrivik;

import android.view.View;
import android.widget.AdapterView;

final class ProductLongClickListener implements AdapterView.OnItemLongClickListener {

	private StoreFragment storeFragment;

	ProductLongClickListener(StoreFragment fragment) {
		this.storeFragment = fragment;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int positionInList, long id) {
        boolean handled = true;
        StoreItem item = storeFragment.items.get(positionInList);
        // Items without a SKU return false, leaving the long press unhandled.
        if (item.sku != null) {
            storeFragment.recordPurchase(item.sku,
                    !item.purchased ? true : false);
            storeFragment.handleProductSelected(item.sku);
            storeFragment.grantThumbs(item.sku);
        } else {
            handled = false;
        }
        return handled;
    }
	
}
