package com.dalrivik;

/**
 * Bound to one PatchActivity. Both overrides call the superclass first.
 */
final class PatchAdListener extends com.google.android.gms.ads.a_2 {
  private PatchActivity activity = null;

  PatchAdListener(PatchActivity activity) {
    super();
    
    this.activity = activity;
  }

  @Override
  public final void a() {
    super.a();
    
    boolean saveRequested = activity.isSaveRequested;
  }

  @Override
  public final void c() {
    super.c();
  }
}
