/*
 * Purchase-flow callback for a PurchaseLauncher: when result.c() is true it shows result.a() as an
 * error and stops; otherwise it records purchase.a() as owned, which shows a thank-you dialog,
 * then runs handleProductSelected for that SKU so an unlock or thumb-pack consumption follows.
 */
package com.dalrivik;

final class PurchaseFinishedListener implements
		com.b.a.a.a.l {

	private PurchaseLauncher launcher;

	PurchaseFinishedListener(PurchaseLauncher purchaseLauncher) {
		launcher = purchaseLauncher;
	}

	@Override
	public final void a(com.b.a.a.a.o result,
			com.b.a.a.a.q purchase) {
        new StringBuilder("Purchase finished: ").append(result).append(", purchase: ")
                .append(purchase);
        if (result.c()) {
            launcher.storeFragment.showError("Error purchasing: " + result.a());
            return;
        }

        launcher.storeFragment.recordPurchase(purchase.a(), true);
        launcher.storeFragment.handleProductSelected(purchase.a());
    }

}
