package com.dalrivik;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
private SearchImageFragment owner;

  EditorActionListener(SearchImageFragment fragment) {
    owner = fragment;
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean result = false;
    // Only IME_ACTION_SEARCH starts a search and returns true to consume the action; any other id returns
    // false for default handling.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      EditText searchText = (EditText) owner.rootView.findViewById(R.id.searchText);
      String searchString = searchText.getText().toString();
      owner.startSearch(searchString);
      result = true;
    }
    return result;
  }
}
