/*
 * Receives a broadcast and only sets its result code to OK, doing no other work.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    setResultCode(Activity.RESULT_OK);
  }
}
