/*
 * Click handler that closes the activity hosting a patch fragment; bindControls attaches it to the
 * back button.
 */
package com.dalrivik.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private BasePatchFragment basePatchFragment;

    BackClickListener(BasePatchFragment basePatchFragment) {
        this.basePatchFragment = basePatchFragment;
    }

    @Override
    public final void onClick(View v) {
        basePatchFragment.getActivity().finish();
    }
}
