/*
 * Handles a tap on the store's check button by calling SessionUtil.showEarnedThumbs for the
 * fragment's activity and then updateThumbCount, which refreshes the count text and hides the
 * button.
 */
package com.dalrivik;

import android.view.View;

final class CheckButtonClickListener implements View.OnClickListener {

	private StoreFragment storeFragment;

	CheckButtonClickListener(StoreFragment fragment) {
		this.storeFragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		SessionUtil.showEarnedThumbs(storeFragment.activity);
		storeFragment.updateThumbCount();
	}
	
}
