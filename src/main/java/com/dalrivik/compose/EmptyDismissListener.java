/*
 * Dismiss listener whose callback does nothing; the compose activity passed to the constructor is
 * not kept.
 */
package com.dalrivik.compose;

import android.content.DialogInterface;

/**
 * Empty version of the DismissListener.
 */
final class EmptyDismissListener implements DialogInterface.OnDismissListener {
  EmptyDismissListener(ComposeActivity inActivity) { }
  
  @Override
  public final void onDismiss(DialogInterface dialog) { }
}
