/*
 * Ties a checkbox to the layer list panel: checked hides the panel, unchecked shows it. The
 * activity argument is not kept.
 */
package com.dalrivik.compose;

import android.widget.CompoundButton;

final class LayerListCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private HidingLinearLayout layout;

    LayerListCheckListener(ComposeActivity activity, HidingLinearLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        this.layout.setVisible(!b);
    }
}
