/*
 * Presents a menu dialog of save, share, image filter, patch filter and help actions, and forwards
 * each to an abstract method of a subclass. showMoreDialog inflates the layout, lowers the window
 * by a quarter of the screen height, dims it and shows it. It then wires each button to a listener
 * that dismisses the dialog before calling the matching method. Whether save, share and patch
 * filter are enabled is read from the PatchComposeInfo given at construction, at the moment the
 * dialog opens.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dalrivik.R;
import com.dalrivik.util.BitmapUtils;

/**
 * MoreDialogBase
 * 
 */
abstract class MoreDialogBase
{
    private static final String TAG=ComposeActivity.class.getSimpleName();

    /** The parent. */
    private Activity activity;

    /** The compose info. */
    private final PatchComposeInfo info;

    MoreDialogBase(Activity activity, PatchComposeInfo info)
    {
        this.activity=activity;
        // info is only read when the dialog opens, to decide which buttons are enabled.
        this.info=info;
    }
    
    abstract void onSave();

    abstract void onShare();

    abstract void onImageFilter();

    abstract void onPatchFilter();

    abstract void onHelp();
    
    final void showMoreDialog()
    {
        final Activity activity = this.activity;

        LayoutInflater inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.compose_more_dialog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(alertView);

        AlertDialog dialog = dialogBuilder.create();
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // On a 1920-pixel-tall display this adds 480 to the window's y position.
        wmlp.y += height / 4; // move down 1/4 of the screen height

        dialog.getWindow().setAttributes(wmlp);

        BitmapUtils.dimDialog(dialog);

        // show the dialog
        dialog.show();
        
        // activate save
        Button saveButton = (Button)dialog.findViewById(R.id.saveButton);

        if (saveButton != null)
        {
            // Enabled when there is at least one patch or a source image URI. Because && binds
            // tighter than ||, an empty patch list with a sourceUri still enables it.
            saveButton.setEnabled(info.patches!=null&&info.patches.size()>0||info.sourceUri!=null);
            saveButton.setOnClickListener(new MoreSaveClickListener(
                    this, dialog));
        }
        
        // activate share
        Button shareButton = (Button)dialog.findViewById(R.id.shareButton);

        if (shareButton != null)
        {
            // Share uses the same rule as save, so the two are enabled or disabled together.
            shareButton.setEnabled(info.patches!=null&&info.patches.size()>0||info.sourceUri!=null);
            shareButton.setOnClickListener(new MoreShareClickListener(
                    this, dialog));
        }
        
        // activate image filter
        Button imageFilterButton = (Button)dialog
                .findViewById(R.id.imageFilterButton);

        // The image filter and help buttons are never disabled here.
        if (imageFilterButton != null)
        {
            imageFilterButton.setOnClickListener(new MoreImageFilterClickListener(
                    this, dialog));
        }

        // activate patch filter
        Button patchFilterButton = (Button)dialog
                .findViewById(R.id.patchFilterButton);

        if (patchFilterButton != null)
        {
            // The patch filter needs a selected patch, so the button is disabled when activePatch
            // is null.
            patchFilterButton.setEnabled(!(info==null||info.activePatch==null));
            patchFilterButton.setOnClickListener(new MorePatchFilterClickListener(
                    this, dialog));
        }
        
        // activate help
        Button helpButton = (Button)dialog
                .findViewById(R.id.helpButton);

        if (helpButton != null)
        {
            helpButton.setOnClickListener(new MoreHelpClickListener(
                    this, dialog));
        }
    }
}
