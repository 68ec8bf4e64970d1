/*
 * Button handler for the connection dialog that switches to offline mode: it cancels the dialog,
 * clears the static AccountsActivity.dialog reference, stores the offline connection status, then
 * finishes login for the activity.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.DialogInterface;

final class OfflineDialogListener implements
        DialogInterface.OnClickListener {

    private Activity activity;

    OfflineDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        dialog.cancel();
        AccountsActivity.dialog = null;
        SessionUtil.setConnectionStatus(activity, "offlineMode");
        SessionUtil.finishLogin(activity);
    }

}
