package com.dalrivik;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class SearchKeyListener implements View.OnKeyListener {
private SearchImageFragment owner;

  SearchKeyListener(SearchImageFragment fragment) {
    owner = fragment;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean result = false;
    // One Enter press sends key down and key up; both are consumed, and only key down searches.
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      EditText searchText = (EditText) owner.rootView.findViewById(R.id.searchText);
      String searchString = searchText.getText().toString();
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        owner.startSearch(searchString);
      }
      result = true;
    }
    return result;
  }
}
