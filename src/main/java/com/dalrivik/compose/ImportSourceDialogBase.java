/*
 * Presents a dialog for choosing where a new image comes from and routes each choice to an
 * abstract callback that a subclass implements. showImportDialog inflates the layout, lowers and
 * dims the window, shows it, and then wires the camera, search, gallery, manager and edit buttons
 * to small listeners. Each listener gets this object and the dialog, and dismisses the dialog
 * first. All of them except the edit listener also clear the compose view before calling back.
 * showManager and canEditPatch decide whether the manager and edit rows appear.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dalrivik.R;
import com.dalrivik.util.BitmapUtils;

public abstract class ImportSourceDialogBase
{
	private static final String TAG = ComposeActivity.class.getSimpleName();

    /**
     * Decides whether the manager row is visible; it is read each time showImportDialog runs.
     */
    boolean showManager=true;
	boolean searchEnabled=true;
	/**
	 * This is the activity hosting the dialog. The click listeners also read it to find the
	 * compose view and to pass it to onManager and onEditPatch.
	 */
	Activity activity;
	
	ImportSourceDialogBase(Activity activity)
	{
		this.activity=activity;
	}
	
	abstract void onCamera();

	abstract void onSearch();
	
	abstract void onGallery();

	abstract void onManager(Activity activity);

	abstract void onEditPatch(Activity activity);

	abstract boolean canEditPatch();

	abstract void onImageResult(Activity activity, Bitmap bitmap, String filePath);

    /**
     * showImportDialog
     * 
     */
    final void showImportDialog()
    {
        final Activity activity = this.activity;

        LayoutInflater inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.import_source_dialog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(alertView);

        AlertDialog dialog = dialogBuilder.create();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Shifts the window down by a quarter of the display height; on a 1920-pixel-tall display,
        // y grows by 480.
        wmlp.y += height / 4; // move down 1/4 of the screen height

        dialog.getWindow().setAttributes(wmlp);

        BitmapUtils.dimDialog(dialog);
        
        // show the dialog
        dialog.show();

        // activate camera
        Button cameraButton = (Button)dialog
                .findViewById(R.id.cameraButton);

        // Buttons are looked up only after show(), because the dialog's views are in place once it
        // has been shown. A button that is not found is left unwired.
        if (cameraButton != null)
        {
            cameraButton.setOnClickListener(new ImportCameraClickListener(this,
                    dialog));
        }
        
        // activate search
        Button searchButton = (Button)dialog
                .findViewById(R.id.searchButton);

        if (searchButton != null)
        {
            searchButton.setOnClickListener(new ImportSearchClickListener(this,
                    dialog));
        }
        
        // activate gallery
        Button galleryButton = (Button)dialog
                .findViewById(R.id.galleryButton);

        if (galleryButton != null)
        {
            galleryButton.setOnClickListener(new ImportGalleryClickListener(this,
                    dialog));
        }
        
        // activate manager
        try
        {
            // If managerLayout is not found, the resulting exception is printed and the manager
            // button stays unwired, while the edit button below is still handled.
            View managerLayout = dialog
                    .findViewById(R.id.managerLayout);
            managerLayout.setVisibility(showManager ? View.VISIBLE : View.GONE);
            
            Button managerButton = (Button)dialog
                    .findViewById(R.id.managerButton);

            if (managerButton != null)
            {
                managerButton.setOnClickListener(new ImportManagerClickListener(this,
                        dialog));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
               
        Button editButton = (Button)dialog
                .findViewById(R.id.editPatchButton);

        if (editButton != null)
        {

            // canEditPatch is asked every time the dialog opens, and the button and its parent row
            // are hidden together when it returns false.
            int visibility = canEditPatch() ? View.VISIBLE : View.GONE;
            
            editButton.setVisibility(visibility);
            ((View)editButton.getParent()).setVisibility(visibility);
            
            editButton.setOnClickListener(new ImportEditPatchClickListener(this,
                    dialog));
        }
    }
}
