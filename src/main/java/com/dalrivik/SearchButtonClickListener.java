/*
 * Starts an image search with the current text of the fragment's search field when the search
 * button is clicked; rootView must already be inflated.
 */
package com.dalrivik;

import android.view.View;
import android.widget.EditText;

final class SearchButtonClickListener implements View.OnClickListener {
private SearchImageFragment owner;

  SearchButtonClickListener(SearchImageFragment fragment) {
    owner = fragment;
  }

  @Override
  public final void onClick(View v) {
    EditText searchText = (EditText) owner.rootView.findViewById(R.id.searchText);
    String searchString = searchText.getText().toString();
    owner.startSearch(searchString);
  }
}
