/*
 * Menu handler that flips the patch view's multiplyEnabled flag and shows the new value in a
 * toast.
 */
package com.dalrivik;

import android.view.MenuItem;

final class ShowMaskMenuListener implements MenuItem.OnMenuItemClickListener {
	
	private PatchActivity activity = null;

	ShowMaskMenuListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {

    PatchView patchView = (PatchView)activity.findViewById(R.id.snapView1);
    patchView.multiplyEnabled = !patchView.multiplyEnabled;
    // The flag is written directly rather than through a setter, so the view must be invalidated
    // to redraw.
    patchView.invalidate();
    
    activity.showToast("Set showMask: " + patchView.multiplyEnabled);
		return true;
	}
}
