/*
 * Inventory callback for one ProductPurchaseRequest: when result.c() is true it shows an error,
 * otherwise it records in the fragment whether inventory.b reports the request's SKU and, if so,
 * passes inventory.a for that SKU with the request's consume listener to the billing helper, whose
 * consume callback then grants the thumbs.
 */
package com.dalrivik;

final class InventoryQueryListener implements com.b.a.a.a.n {

	private ProductPurchaseRequest request;

	InventoryQueryListener(ProductPurchaseRequest productPurchaseRequest) {
		request = productPurchaseRequest;
	}

	@Override
	public final void a(com.b.a.a.a.o result,
			com.b.a.a.a.p inventory) {
        if (result.c()) {
            request.storeFragment.showError("Failed to query inventory: " + result);
            return;
        }
        // thumbOwned is a single field on the fragment, so whichever request's inventory result
        // arrives last decides its value.
        request.storeFragment.thumbOwned = inventory.b(request.sku);

        new StringBuilder("User has ").append(request.sku).append((request.storeFragment.thumbOwned) ? " Yes" : "");

        // An owned consumable is consumed before it can be bought again
        if (request.storeFragment.thumbOwned) {

            request.storeFragment.billingHelper
                    .a(
                            inventory.a(request.sku), request.consumeListener);
        }
    }

}
