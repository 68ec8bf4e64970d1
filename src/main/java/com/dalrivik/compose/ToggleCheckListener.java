/*
 * Passes a checkbox's checked state on to a LayerListAdapter through setChecked; the activity
 * argument is not kept.
 */
package com.dalrivik.compose;

import android.widget.CompoundButton;

final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private LayerListAdapter toggle;

    ToggleCheckListener(ComposeActivity activity, LayerListAdapter toggle)
    {
        this.toggle = toggle;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {

        this.toggle.setChecked(isChecked);
    }


}
