/*
 * Handles the end of billing setup. When result.b() is false, it logs the result and returns;
 * otherwise it passes the activity's listener to the activity's helper.
 */
package com.dalrivik;

final class BillingSetupListener implements com.b.a.a.a.m{
	private PreferenceActivity activity;
	
	BillingSetupListener(PreferenceActivity act) {
		activity = act;
	}
  // Callback when the setup process finishes
  @Override
  public final void a(com.b.a.a.a.o result) {
    if (!result.b()) {
      StringBuilder message = new StringBuilder("Problem setting up In-app Billing: ").append(result);
      PreferenceActivity.logError("Problem setting up in-app billing: " + result);
      return;
    }
    
    activity.helper.a(activity.listener);
  }
}
