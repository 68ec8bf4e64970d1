/*
 * Base activity for the app's screens: subclasses must handle tab selection, user, follower and
 * following views, store and popular lists, image unit selection, and user search and query
 * changes. The base builds an ImageLoader in onCreate and keeps a three-thread executor. searchFor
 * opens the search menu item and either fills the query or focuses the field.
 */
package com.dalrivik;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.Toast;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.gson.UserProxy;
import com.dalrivik.util.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class InstacutActivity extends AppCompatActivity {
  protected SearchView searchView;
  public MenuItem searchMenuItem;
  ImageLoader imageLoader;

  /**
   * Fixed pool of three threads shared by subclasses for background work.
   */
  protected ExecutorService executor = Executors.newFixedThreadPool(3);

  public abstract void onTabSelected(int position);
  public abstract void onUserSelected(UserProxy user);
  public abstract void onFollowingsRequested(UserProxy user);
  public abstract void onStoreRequested();
  public abstract void onPopularRequested();
  public abstract void onImageUnitSelected(ImageUnitStub unit);
  public abstract void onUserSearchRequested(String query);
  public abstract void onQueryChanged(String query);
  public abstract void onFollowersRequested(UserProxy user);


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    imageLoader = new ImageLoader(this);
  }

  /**
   * Does nothing until searchMenuItem is set; a query is filled without submitting, while null
   * focuses the empty field.
   */
  protected final void searchFor(String query) {
    if (searchMenuItem != null) {
      searchMenuItem.expandActionView();

      if (searchView != null) {
        if (query != null) {
          searchView.setQuery(query, false);
        } else {
          searchView.requestFocusFromTouch();
        }
      }
    }
  }

  protected final void showToast(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
  }

}
