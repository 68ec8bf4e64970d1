package com.dalrivik.compose;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Font picker that sends its results back to the panel owned by the listener that opened it.
 */
final class PatchFontPickerDialog extends FontPickerDialog {
    private FontDialogOpenListener listener;

    PatchFontPickerDialog(FontDialogOpenListener listener, Context context, PatchDrawInfo info) {
        super(context, info);
        this.listener = listener;
    }

    /**
     * The font label is refreshed before the redraw. Passing false asks for the same preview a
     * seek bar asks for when a drag ends.
     */
    @Override
    public final void onFontSelected() {
        listener.owner.updateFontName();
        listener.owner.updatePreview(false);
    }

    /**
     * Only the positive button of the no-font message reaches this, and it asks the owner to
     * open the store.
     */
    @Override
    public final void onPositiveClick(DialogInterface dialogInterface) {
        listener.owner.onStoreRequested();
    }
}
