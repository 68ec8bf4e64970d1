// Stand-in for the in-app billing helper's QueryInventoryFinishedListener (obfuscated name; same as InventoryCallback).
package com.b.a.a.a;

import com.app.billing.iab.util.InventoryCallback;

public interface n extends InventoryCallback {
}
