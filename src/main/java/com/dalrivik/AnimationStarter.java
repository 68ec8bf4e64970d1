/*
 * Runnable that starts a frame animation when run, so HelpDialog can post it to a view's message
 * queue.
 */
package com.dalrivik;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {
  private AnimationDrawable drawable = null;

  AnimationStarter(HelpDialog helpDialog, AnimationDrawable d) {
    this.drawable = d;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    drawable.start();
  }
}
