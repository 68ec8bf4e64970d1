package com.dalrivik;

final class SetupFinishedListener implements com.b.a.a.a.m {

	private StoreFragment storeFragment;

	SetupFinishedListener(StoreFragment fragment) {
		this.storeFragment = fragment;
	}
	
	@Override
	public final void a(com.b.a.a.a.o result) {
		if (!result.b()) {
			storeFragment.showError("Problem setting up in-app billing: " + result.a());
			return;
		}

		// Billing is set up. We can query the inventory of the user's
		// purchased items
		storeFragment.billingHelper.a(storeFragment.inventoryListener);
	}
	
}
