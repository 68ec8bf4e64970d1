/*
 * Ties a fragment and SKU to their own inventory and consume listeners, which read this request's
 * fields when called back; queryInventory passes the inventory listener to the fragment's billing
 * helper. The billingHelper constructor argument is not stored, so the fragment's field is used.
 */
package com.dalrivik;

final class ProductPurchaseRequest {

	final StoreFragment storeFragment;

	String sku;

	private com.b.a.a.a.n inventoryListener;

	com.b.a.a.a.k consumeListener;

	ProductPurchaseRequest(StoreFragment fragment,
			com.b.a.a.a.d billingHelper, String sku) {
		this.storeFragment = fragment;
		this.inventoryListener = new InventoryQueryListener(this);
		this.consumeListener = new ConsumeFinishedListener(this);
		this.sku = sku;
	}

	final void queryInventory() {
		storeFragment.billingHelper.a(inventoryListener);
	}

}
