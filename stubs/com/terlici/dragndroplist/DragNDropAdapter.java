// Stand-in for terlici's DragNDropAdapter: an adapter that moves an item when it is dropped.
package com.terlici.dragndroplist;

public interface DragNDropAdapter {
    void onItemDrop(int startPosition, int endPosition);
}
