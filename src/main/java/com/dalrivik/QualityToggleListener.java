/*
 * Saves the quality picked by the toggle, "800" when checked and "500" when not, then recreates
 * the activity.
 */
package com.dalrivik;

import android.view.View;
import android.widget.ToggleButton;

final class QualityToggleListener implements View.OnClickListener {

	private PatchActivity activity;
	private ToggleButton toggle;

	QualityToggleListener(PatchActivity activity, ToggleButton toggle) {
		this.activity = activity;
		this.toggle = toggle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		String q = this.toggle.isChecked() ? "800" : "500";
		PreferenceActivity.savePatchQuality(activity, q);
		this.activity.recreate();
	}

}
