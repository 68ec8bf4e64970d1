/*
 * Shows one of two help pages as an AlertDialog with animated illustrations and a do-not-show
 * checkbox. The static dialog field allows only one help dialog at a time across all instances:
 * show returns early while it is set, and DialogDismissListener clears it. Each page's hide flag
 * lives in preferences under hidePatchHelp plus the page number, written by DoNotShowListener.
 */
package com.dalrivik;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

public final class HelpDialog {

  Context context;
  static AlertDialog dialog;
  
  HelpDialog(Context context){
    super();
    
    this.context = context;
  }

  private void startAnimation(ImageView imageView) {
    if (imageView != null) {
      AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getDrawable();
      // The start runs later from the view's message queue, through AnimationStarter; the drawable
      // must be an AnimationDrawable or the cast fails.
      imageView.post(new AnimationStarter(this, frameAnimation));
    }
  }
  
  final void show(boolean force, int pageNum) {
    if (dialog != null) {
      return;
    }

    // For example, page 1 reads and writes the key hidePatchHelp1.
    final String SHOW_TAG = "hidePatchHelp" + pageNum;
    
    boolean hide = SessionUtil.getPrefs(context).getBoolean(SHOW_TAG, false);
    // force overrides the stored flag; without it a page the user hid is skipped.
    if (!force && hide) {
      return;
    }
    
    int rid = 0;
    switch(pageNum) {
    case 0: rid = R.layout.patch_help_dialog_p1; break;
    case 1: rid = R.layout.patch_help_dialog_p2; break;
    // Any page number other than 0 or 1 shows nothing.
    default: return;
    }

    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogContainer = inflater.inflate(rid, null);
    
    final CheckBox doNotShowCheck = (CheckBox)dialogContainer.findViewById(R.id.doNotShowCheck);
    doNotShowCheck.setChecked(false);
    
    
    // If the layout has no video button, findViewById returns null and the resulting exception is
    // caught, so the dialog still opens.
    try {
      Button btn = (Button)dialogContainer.findViewById(R.id.tutorialCutVideoButton);
      btn.setOnClickListener(new TutorialVideoListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(dialogContainer);
    builder.setPositiveButton("Ok", new DoNotShowListener(this, doNotShowCheck, SHOW_TAG));

    dialog = builder.create();
    dialog.show();
    // Any dismissal clears the static field, so the next show can open.
    dialog.setOnDismissListener(new DialogDismissListener(this));
    
    // Each lookup goes through the shown dialog; a missing view yields null, which startAnimation
    // skips.
    ImageView av =  (ImageView)dialog.findViewById(R.id.animView);
    startAnimation(av);
    
    av =  (ImageView)dialog.findViewById(R.id.animView2);
    startAnimation(av);
    
    av =  (ImageView)dialog.findViewById(R.id.animView3);
    startAnimation(av);

  }
}
