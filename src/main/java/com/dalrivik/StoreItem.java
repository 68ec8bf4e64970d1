/*
 * Mutable data for one store row, filled in onCreate and read by the adapter and the click
 * listeners; purchased is refreshed from inventory.
 */
package com.dalrivik;

final class StoreItem {

    public String sku;

    public String title;

    public String description;

    public int iconRes = 0;

    public boolean purchased = false;

    public boolean paid = false;

    public boolean consumable = false;

    public String downloadUrl;

    /**
     * 1 makes a tap on a free item install a font package from downloadUrl; the default 0 triggers
     * nothing.
     */
    public int actionType = 0;

}
