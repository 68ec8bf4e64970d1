/*
 * Receives the outcome of consuming a purchase for one ProductPurchaseRequest; when result.b() is
 * true it records purchase.a() as not owned and grants thumbs for the request's SKU, otherwise it
 * shows result.a() as an error toast.
 */
package com.dalrivik;

final class ConsumeFinishedListener implements com.b.a.a.a.k {

	private ProductPurchaseRequest request;

	ConsumeFinishedListener(ProductPurchaseRequest productPurchaseRequest) {
		request = productPurchaseRequest;
	}

	@Override
	public final void a(com.b.a.a.a.q purchase,
			com.b.a.a.a.o result) {
        new StringBuilder("Consumption finished. Purchase: ").append(purchase).append(", result: ").append(result);

        if (result.b()) {
            // Writing false clears the stored owned flag without showing a dialog, and grantThumbs
            // adds thumbs only for the thumb-pack SKU, so other SKUs consumed here grant nothing.
            request.storeFragment.recordPurchase(purchase.a(), false);
            request.storeFragment.grantThumbs(request.sku);
        } else {
            request.storeFragment.showError("Error in consuming: " + result.a());
        }
    }

}
