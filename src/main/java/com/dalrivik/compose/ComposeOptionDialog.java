/*
 * Shows a pop-up with basic, filter and keyboard buttons and routes each tap to one of three
 * abstract actions that subclasses supply. show() builds the dialog from a layout, lowers it, dims
 * it and displays it, then wires the buttons; every button handler dismisses the dialog around its
 * action. The basic and filter buttons are usable only when a compose info with an active patch
 * was given.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Button;

import com.dalrivik.R;
import com.dalrivik.util.BitmapUtils;

public abstract class ComposeOptionDialog {
    private static final String LOG_TAG = ComposeActivity.class.getSimpleName();

    /**
     * May be null; show() then disables the basic and filter buttons.
     */
    private final PatchComposeInfo info;
    private Activity activity;

    ComposeOptionDialog(Activity activity, PatchComposeInfo info) {
        this.activity = activity;
        this.info = info;
    }

    abstract void onBasicClick();

    abstract void onFilterClick();

    abstract void onKeyboardClick();

    final void show() {
        boolean hasActivePatch = true;
        final AlertDialog dialog = new AlertDialog.Builder(this.activity).setView(((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.compose_patch_option_dialog, null)).create();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Moves the dialog down by a quarter of the screen height, so a 1920-pixel-high display
        // adds 480 to y.
        params.y += height / 4;
        dialog.getWindow().setAttributes(params);
        BitmapUtils.dimDialog(dialog);
        dialog.show();

        // Buttons are looked up only after show(), once the dialog holds the inflated layout; an
        // id missing from the layout just leaves that button unwired.
        final Button basicButton = (Button) dialog.findViewById(R.id.basicButton);
        if (basicButton != null) {
            basicButton.setEnabled(!(this.info == null || this.info.activePatch == null));
            basicButton.setOnClickListener(new BasicButtonListener(this, dialog));
        }

        final Button filterButton = (Button) dialog.findViewById(R.id.filterButton);
        if (filterButton != null) {
            if (this.info == null || this.info.activePatch == null) {
                hasActivePatch = false;
            }
            filterButton.setEnabled(hasActivePatch);
            filterButton.setOnClickListener(new FilterButtonListener(this, dialog));
        }
        final Button keyboardButton = (Button) dialog.findViewById(R.id.keyboardButton);
        if (keyboardButton != null) {
            keyboardButton.setOnClickListener(new KeyboardButtonListener(this, dialog));
        }
    }
}
