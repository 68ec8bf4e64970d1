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
    // The event action is not checked, so one Enter press calls startSearch on key down and again
    // on key up; the second finds the task running.
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      EditText searchText = (EditText) owner.rootView.findViewById(R.id.searchText);
      String searchString = searchText.getText().toString();
      new StringBuilder().append("search string: ").append(searchString);
      owner.startSearch(searchString);
      result = true;
    } else {
      new StringBuilder().append("keycode: ").append(keyCode);
    }
    return result;
  }
}
