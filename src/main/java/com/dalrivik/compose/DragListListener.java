/*
 * Drag-and-drop callback for the patch layer list whose drag and drop callbacks both have empty
 * bodies, so neither changes any state.
 */
package com.dalrivik.compose;

/**
 * Callback for patch layer reordering.
 */
final class DragListListener implements com.terlici.dragndroplist.DragNDropListView.OnItemDragNDropListener {
  DragListListener(ComposeActivity inActivity) { }
  
  @Override
  public final void onItemDrop(int from, int to) { }
  
  @Override
  public final void onItemDrag(int pos) { }
}
