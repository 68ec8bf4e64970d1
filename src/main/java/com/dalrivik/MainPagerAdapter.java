/*
 * Supplies the pages of the patch tab pager. Each page is a CategoryFragment whose patch source is
 * chosen from that tab's title and type, then wrapped in a PatchUploader. Each page also gets the
 * activity's image loader, the shared category as its query and the activity as its search
 * listener. The title and type lists are read at the same index, so they must be the same length;
 * getCount uses the titles.
 */
package com.dalrivik;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalrivik.closet.PatchListRequest;
import com.dalrivik.closet.PatchUploader;
import com.dalrivik.closet.RemoteCloset;
import com.dalrivik.fragment.CategoryFragment;

import java.util.HashMap;
import java.util.List;

public final class MainPagerAdapter extends FragmentStatePagerAdapter {
  private MainDrawerActivity owner;
  private List<String> titles = null;
  private List<String> patchTypes = null;
  private String category = null;

  public MainPagerAdapter(MainDrawerActivity mainActivity, FragmentManager fm, Context context, List<String> tabTitles, List<String> tabTypes, String category) {
    super(fm);
    owner = mainActivity;
    this.patchTypes = tabTypes;
    this.titles = tabTitles;
    this.category = category;
    new HashMap<>();
  }

  @Override
  public final int getCount() {
    return this.titles.size();
  }

  @Override
  public final Fragment getItem(int position) {
    String tabTile = this.titles.get(position);
    String tabType = this.patchTypes.get(position);
    CategoryFragment fragment = CategoryFragment.newInstance(tabTile);
    // Every page gets position 5, which BaseFragment reports to the activity's onTabSelected; for
    // example, a tab titled "shoes" with an ordinary type gets a RemoteCloset queried with
    // "shoes".
    fragment.position = 5;
    // Popular tab: unfiltered closet. "User Patch" type: patches of the user keyed by the tab
    // title; my-patch type: the signed-in user's patches. Otherwise: closet queried by the tab title.
    RemoteCloset remoteCloset = ((tabTile.equals(owner.getResources().getString(R.string.popular_patch))) ?
        new RemoteCloset(owner) :
        ((tabType.equals(owner.getResources().getString(R.string.my_patch)) || tabType.equals("User Patch")) ?
            new PatchListRequest(owner).setUsername(tabType.equals("User Patch") ? tabTile : SessionUtil.getUserId(owner)) :
            new RemoteCloset(owner).setQuery(tabTile)));
    fragment.setPatchSet(new PatchUploader(owner, remoteCloset)).setImageLoader(owner.imageLoader).setQuery(this.category).setSearchListener(owner);
    return fragment;
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    // Tab labels are read from the type list at the same index.
    return this.patchTypes.get(position);
  }
}
