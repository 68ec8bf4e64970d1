/*
 * LinearLayout that hides itself after a set time without activity. Each touch, each showFor or
 * setVisible(true) call, and each visibility change other than GONE cancels the pending
 * HideRunnable and posts it again delay milliseconds later. While delay keeps its initial zero,
 * scheduleHide only cancels, so the constructors' calls post nothing. Auto-hide starts once
 * showFor sets a positive delay.
 */
package com.dalrivik.compose;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HidingLinearLayout extends LinearLayout {

  private Handler handler = new Handler();
  private Runnable hideRunnable = new HideRunnable(this);
  private long delay = 0;
  /**
   * Kept apart from the View's own visibility: setVisibility neither reads nor changes it.
   */
  boolean visible = true;

  public HidingLinearLayout(Context context) {
    super(context);
    scheduleHide();
  }

  public HidingLinearLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    scheduleHide();
  }

  public HidingLinearLayout(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
    scheduleHide();
  }

  public final void showFor(long delay) {
    this.delay = delay;
    this.visible = true;
    scheduleHide();
  }

  public final void setVisible(boolean visible) {
     this.visible = visible;
    if(visible) {
      scheduleHide();
    }
  }

  public final boolean isVisible() {
    return this.visible;
  }

  public final void scheduleHide() {
    handler.removeCallbacks(hideRunnable);
    if(delay > 0) {
      handler.postDelayed(hideRunnable, delay);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scheduleHide();
    return super.onTouchEvent(event);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if(visibility != GONE) {
      scheduleHide();
    }
  }
}
