// Stand-in for terlici's OnItemDragNDropListener (obfuscated name): told when a drag starts and where it drops.
package com.terlici.dragndroplist;

public interface b {
    // drop
    void a(int from, int to);

    // drag start
    void a(int position);
}
