// Stand-in for the in-app billing helper's Inventory (obfuscated name): the items owned when it was queried.
package com.b.a.a.a;

import java.util.HashSet;
import java.util.Set;

public final class p {
    private final Set<String> a;

    p(Set<String> ownedSkus) {
        this.a = new HashSet<>(ownedSkus);
    }

    // hasPurchase
    public final boolean b(String sku) {
        return this.a.contains(sku);
    }

    // getPurchase
    public final q a(String sku) {
        // New on each call; Inventory returns its stored purchase.
        return b(sku) ? new q(sku) : null;
    }
}
