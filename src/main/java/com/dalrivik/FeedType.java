/*
 * Feed kinds; PostLoadTask compares feedType with FEED_RECENT to choose recent posts.
 */
package com.dalrivik;

final class FeedType {
    static int FEED_DEFAULT = 0;
    static int FEED_RECENT = 1;
    static int FEED_OTHER = 2;
}
