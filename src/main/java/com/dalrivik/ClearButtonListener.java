package com.dalrivik;

import android.app.AlertDialog;
import android.view.View;

/**
 * Records the click, then asks for confirmation. Clearing happens only in PatchClearConfirmOkListener.
 * The "no" button has no listener and just closes the dialog.
 */
final class ClearButtonListener implements View.OnClickListener {
	
	final PatchActivity activity;

	ClearButtonListener(PatchActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
    activity.analytics.sendEvent("patchActivity", "click", "clearButton", 0L);
    
    AlertDialog.Builder builder =  new AlertDialog.Builder(activity);
    builder.setMessage(R.string.clear_confirm).setPositiveButton(android.R.string.ok, new PatchClearConfirmOkListener(this)).setNegativeButton(android.R.string.no, null);
    
    AlertDialog dlg = builder.create();
    dlg.show();
	}
}
