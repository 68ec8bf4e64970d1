/*
 * Calls zoomBy on the patch view with a factor of 1.5 on each click.
 */
package com.dalrivik;

import android.view.View;

final class ZoomInListener implements View.OnClickListener {
	
  private PatchView patchView;

  ZoomInListener(PatchActivity activity, PatchView patchView) {
    this.patchView = patchView;
  }

	@Override
	public void onClick(View v) {
	  patchView.zoomBy(1.5f);
	}
}
