// Stand-in for terlici's DragNDropAdapter (obfuscated name): an adapter that moves an item when it is dropped.
package com.terlici.dragndroplist;

public interface a {
    void a(int from, int to);
}
