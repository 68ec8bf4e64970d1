/*
 * Row kinds; PopularGridAdapter uses each ordinal as a view type, so order matters.
 */
package com.dalrivik.adapter;

public enum FeedItemType {
    POST,
    SUB_POST,
    REFRESH_NEW,
    REFRESH_OLD,
    INTRODUCTION,
    RATING_APP,
    ADVERTISEMENT,
    COMPONENT;

    public static FeedItemType[] copyValues() {
        return values().clone();
    }
}
