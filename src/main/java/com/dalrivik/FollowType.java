/*
 * Names the three kinds of user list, each with a lowercase label returned by getLabel.
 */
package com.dalrivik;

/**
 * What a FollowListFragment lists. The label starts the fragment's back-stack tag.
 */
enum FollowType {
  FOLLOWERS("followers"), FOLLOWINGS("followings"), SEARCH("search");

  private final String label;

  FollowType(String label) {
    this.label = label;
  }

  String getLabel() {
    return label;
  }
}
