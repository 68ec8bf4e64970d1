/*
 * Confirm handler for the save options dialog. It copies the checkbox and visibility choices onto
 * the activity, saves some of them as preferences, and then starts the upload. The store-gallery,
 * not-porn and visibility choices are written to preferences, while the upload-patches choice is
 * set only on the activity.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.dalrivik.PreferenceActivity;
import com.dalrivik.R;
import com.dalrivik.shared.DBConstants;

/**
 * Dialog call back for the save option dialog.
 */
final class SaveOptionsListener implements DialogInterface.OnClickListener {
  private ComposeActivity activity;
  private CheckBox storeGalleryCheckBox;
  private CheckBox uploadPatchesCheckBox;
  private CheckBox notPornCheckBox;
  private RadioGroup visibilityGroup;
  
  SaveOptionsListener(ComposeActivity activity,
                      CheckBox storeGalleryCheckBox,
                      CheckBox uploadPatchesCheckBox,
                      CheckBox notPornCheckBox,
                      RadioGroup visibilityGroup
  ) {
    this.activity = activity;
    this.storeGalleryCheckBox = storeGalleryCheckBox;
    this.uploadPatchesCheckBox = uploadPatchesCheckBox;
    this.notPornCheckBox = notPornCheckBox;
    this.visibilityGroup = visibilityGroup;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The dialog is dismissed before its views are read; the listener keeps its own references to
    // the checkboxes and radio group.
    dialog.dismiss();
    activity.saveToGallery = storeGalleryCheckBox.isChecked();
    PreferenceActivity.setStoreGallery(activity.getApplicationContext(), activity.saveToGallery);
    activity.uploadPatches = uploadPatchesCheckBox.isChecked();
    activity.notPorn = notPornCheckBox.isChecked();
    PreferenceActivity.setNotPorn(activity, activity.notPorn);

    int checkId = visibilityGroup.getCheckedRadioButtonId();
    // The raw radio button id is saved so the next dialog can preselect the same option.
    PreferenceActivity.savePreviousUploadPrivacy(activity, checkId);
    switch (checkId) {
      case R.id.publicPost:
        activity.uploadType = DBConstants.PUBLIC;
        break;
      case R.id.sharedPost:
        activity.uploadType = DBConstants.PROTECTED;
        break;
      case R.id.privatePost:
        activity.uploadType = DBConstants.PRIVATE;
        break;
      // With no matching id, for example -1 when no button is checked, uploadType keeps its
      // previous value.
      default: break;
    }
    // The upload runs last so that it sees every option set above.
    activity.uploadPost();
  }
}
