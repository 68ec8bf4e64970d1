// Stand-in for the in-app billing helper's QueryInventoryFinishedListener (same thing as com.b.a.a.a.n).
package com.app.billing.iab.util;

import com.b.a.a.a.o;
import com.b.a.a.a.p;

public interface InventoryCallback {
    void a(o result, p inventory);
}
