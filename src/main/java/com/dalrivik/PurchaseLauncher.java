/*
 * Starts the purchase flow for one SKU by passing the activity, the SKU, a fresh request code and
 * a PurchaseFinishedListener bound to this launcher to the billing helper's a(...) method.
 */
package com.dalrivik;

final class PurchaseLauncher {

	private String sku;

	private com.b.a.a.a.l purchaseListener;

	private com.b.a.a.a.d billingHelper;

	final StoreFragment storeFragment;

	PurchaseLauncher(StoreFragment fragment,
			com.b.a.a.a.d billingHelper, String sku) {
		this.storeFragment = fragment;
		this.purchaseListener = new PurchaseFinishedListener(this);
		this.billingHelper = billingHelper;
		this.sku = sku;
	}

	final void launchPurchase() {
        new StringBuilder("Purchase button clicked; launching purchase flow for ").append(sku);
        try {
            // requestCode is a static counter read then incremented, so successive launches use
            // 10002, 10003 and so on; any exception is printed and that launch is dropped.
            billingHelper.a(
			storeFragment.activity, sku, StoreFragment.requestCode++, purchaseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
