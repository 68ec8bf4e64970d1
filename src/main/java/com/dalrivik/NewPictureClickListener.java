/*
 * Opens the compose screen from the bottom menu's new-picture button and records the tap as an
 * analytics event.
 */
package com.dalrivik;

import android.content.Intent;
import android.view.View;

import com.dalrivik.compose.ComposeActivity;

final class NewPictureClickListener implements View.OnClickListener {
private MainDrawerActivity owner;

  NewPictureClickListener(MainDrawerActivity mainActivity) {
    owner = mainActivity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(owner, ComposeActivity.class);
    owner.startActivity(intent);
    MainDrawerActivity.tracker.sendEvent("bottomMenu", "button", "newPictureButton", 0L);
  }
}
