/*
 * Handles an inventory query result. When result.c() is true, it logs an error; otherwise it picks
 * a SKU by whether the app is debuggable and stores inv.b(sku) in the activity's flag.
 */
package com.dalrivik;

final class InventoryListener implements com.b.a.a.a.n {
	private PreferenceActivity activity;

	InventoryListener(PreferenceActivity act) {
		activity = act;
	}

	@Override
	public final void a(com.b.a.a.a.o result, com.b.a.a.a.p inv) {
		if (result.c()) {
			PreferenceActivity.logError("Failed to query inventory: " + result);
		} else {
			// Debuggable builds check the fixed test SKU and all other builds check the app's own
			// SKU.
			String sku = SessionUtil.isDebuggable(activity.getApplicationContext()) ? "android.test.purchased" : "athumbcut.adult_verification";
			boolean adult_status = inv.b(sku);
			activity.flag = adult_status;
			if (adult_status) {
				StringBuilder message = new StringBuilder("User is ").append("Proversion");
			} else {
				StringBuilder message = new StringBuilder("User is ").append("Not proversion");
			}
		}
	}
}
