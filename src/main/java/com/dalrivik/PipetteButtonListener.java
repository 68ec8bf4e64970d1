/*
 * Click handler for the pipette button of the crayon screen.
 */
package com.dalrivik;

import android.view.View;

/**
 * Puts the snap view into touch mode 3 and refreshes the buttons; does nothing if the view is
 * absent.
 */
final class PipetteButtonListener implements View.OnClickListener {
    private CrayonActivity activity;

    PipetteButtonListener(CrayonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The cast requires snapView1 to be a CrayonView in this layout.
        PatchView view = (CrayonView) this.activity.findViewById(R.id.snapView1);
        if (view != null) {
            view.touchMode = 3;
            this.activity.updateButtons();
        }
    }
}
