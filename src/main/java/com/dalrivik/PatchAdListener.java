/*
 * Ad listener whose close and load callbacks only defer to the base AdListener behavior.
 */
package com.dalrivik;

final class PatchAdListener extends com.google.android.gms.ads.AdListener {
  private PatchActivity activity = null;

  PatchAdListener(PatchActivity activity) {
    super();
    
    this.activity = activity;
  }

  @Override
  public final void onAdClosed() {
    super.onAdClosed();
  }

  @Override
  public final void onAdLoaded() {
    super.onAdLoaded();
  }
}
