/*
 * Calls zoomBy on the patch view with 0.7 on each click, the counterpart to ZoomInListener's 1.5.
 */
package com.dalrivik;

import android.view.View;

final class ZoomOutListener implements View.OnClickListener {
	
  private PatchView patchView;

  ZoomOutListener(PatchActivity activity, PatchView patchView) {
    this.patchView = patchView;
  }

	@Override
	public void onClick(View v) {
	  patchView.zoomBy(0.7f);
	}
}
