/*
 * Fragment-wide inventory callback: when result.c() is true it shows the failure and stops;
 * otherwise it hands the inventory to applyInventory, which refreshes each item's purchased flag
 * and its stored preference.
 */
package com.dalrivik;

final class InventoryListener2 implements com.b.a.a.a.n {
	
	private StoreFragment storeFragment;

	InventoryListener2(StoreFragment fragment) {
		this.storeFragment = fragment;
	}
	
	@Override
	public final void a(com.b.a.a.a.o result, com.b.a.a.a.p inventory) {
        if (result.c()) {
            storeFragment.showError("Failed to query inventory: " + result.a());
            return;
        }
        
        storeFragment.applyInventory(inventory);
    }
	
}
