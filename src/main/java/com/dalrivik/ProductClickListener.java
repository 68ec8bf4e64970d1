/*
 * Routes a tap on a store row by the item's flags: a paid item not yet purchased starts a purchase
 * flow, a paid purchased consumable starts an inventory check that may consume it, and a free item
 * with action type 1 installs a font package from its download URL. Paid items that are purchased
 * but not consumable do nothing.
 */
package com.dalrivik;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dalrivik.util.FontManager;

final class ProductClickListener implements AdapterView.OnItemClickListener {
	
	private StoreFragment storeFragment;

	ProductClickListener(StoreFragment fragment) {
		this.storeFragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int positionInList, long id) {
        new StringBuilder("item clicked: ").append(positionInList);
        // positionInList indexes items directly, which lines up with the rows because the adapter
        // is built over the same list.
        StoreItem item = storeFragment.items.get(positionInList);

        // Paid items never reach the install branch, even when their action type is 1.
        if (item.paid) {
            try {
                if (!item.purchased) {
                    PurchaseLauncher purchaseLauncher = new PurchaseLauncher(
                            storeFragment, storeFragment.billingHelper, item.sku);
                    purchaseLauncher.launchPurchase();
                } else if (item.consumable) {
                    ProductPurchaseRequest ppr = new ProductPurchaseRequest(
                            storeFragment, storeFragment.billingHelper, item.sku);
                    ppr.queryInventory();
                }
            } catch (IllegalStateException ise) {
                Log.e(StoreFragment.TAG, "IllegalState " + ise.toString());
            }
        } else {
            // action type 1: download and install a font pack
            if (item.actionType == 1) {
                FontManager.installFontPackage(storeFragment.activity,
                        item.downloadUrl);
            }
        }
    }
	
}
