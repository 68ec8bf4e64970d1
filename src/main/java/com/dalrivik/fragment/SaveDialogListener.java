/*
 * Positive-button handler of a PatchDialog that works out whether the owner changed the tag or the
 * privacy and, only then, calls onSave with the new values. ownSingle and editMultiple are fixed
 * when show() builds the dialog. Every click ends with onDismiss and a dismiss, whether or not
 * anything changed.
 */
package com.dalrivik.fragment;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalrivik.R;
import com.dalrivik.shared.DBConstants;

final class SaveDialogListener implements DialogInterface.OnClickListener {
    private PatchDialog dialog;
    private boolean ownSingle;
    private boolean editMultiple;

    SaveDialogListener(PatchDialog dialog, boolean ownSingle, boolean editMultiple) {
        this.dialog = dialog;
        this.ownSingle = ownSingle;
        this.editMultiple = editMultiple;
    }

    public final void onClick(DialogInterface dcr, int id) {
        String tag = null;
        boolean editFlag = false;
        if (ownSingle) {
            EditText tagText = (EditText) dialog.dialogView.findViewById(R.id.tagText);
            tag = tagText.getText().toString();
            // An unchanged tag becomes null; for example, original "red" with text "red" gives
            // null, while text "blue" gives "blue" and marks an edit.
            if (tag == null || (dialog.items.get(0).tag != null && tag.equals(dialog.items.get(0).tag))) {
                tag = null;
            } else {
                editFlag = true;
            }
        }

        // -1 means no radio button is checked.
        int privacySelection = -1;
        RadioGroup privacyButtonGroup = (RadioGroup) dialog.dialogView.findViewById(R.id.privacyGroup);
        switch (privacyButtonGroup.getCheckedRadioButtonId()) {
            case R.id.publicRadio:
                privacySelection = DBConstants.PUBLIC;
                break;
            case R.id.sharedRadio:
                privacySelection = DBConstants.PROTECTED;
                break;
            case R.id.privateRadio:
                privacySelection = DBConstants.PRIVATE;
                break;
        }

        // Privacy counts as an edit only for the owner: a changed value for one item, or any
        // choice for several.
        if (ownSingle) {
            if (!editMultiple && privacySelection != dialog.items.get(0).privacy) {
                editFlag = true;
            } else if (editMultiple && privacySelection != -1) {
                editFlag = true;
            }
        }

        if (editFlag) {
            dialog.onSave(privacySelection, tag);
        }
        dialog.onDismiss(dcr);
        dialog.dialog.dismiss();
    }
}
