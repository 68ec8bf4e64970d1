/*
 * Writes the checked state into the flipped flag, marks the info dirty and refreshes the preview
 * once with false, as a toggle has no drag phase.
 */
package com.dalrivik.compose;

import android.widget.CompoundButton;

final class FlagToggleListener implements CompoundButton.OnCheckedChangeListener {

    private DrawOptionDialog owner;

    FlagToggleListener(DrawOptionDialog origin) {
        this.owner = origin;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        owner.info.flipped = checked;
        owner.info.dirty = true;

        owner.updatePreview(false);
    }
}
