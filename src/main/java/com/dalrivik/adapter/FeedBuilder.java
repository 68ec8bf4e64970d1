/*
 * Turns post packets into ordered FeedItem rows for the feed adapters. Each build first flattens
 * the packets into one stub list in packet order. It then lays out one of three shapes: a home
 * feed with refresh, rating, introduction and ad rows; a thread led by one post; or a plain grid.
 * buildSubFeed clears items first, while the other two builds append to it.
 */
package com.dalrivik.adapter;

import android.content.Context;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.SessionUtil;
import com.dalrivik.util.AdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedBuilder can be applied to multiple FeedAdapters.
 */
public final class FeedBuilder {
    private final Context context;
    /**
     * Builds return this list itself, so another build on the same builder changes a list already
     * handed out.
     */
    private final List<FeedItem> items = new ArrayList<FeedItem>();
    private List<ImageUnitStub> stubs;

    public FeedBuilder(Context context) {
        this.context = context;
    }

    private static List<ImageUnitStub> flattenPackets(List<PostPacket> packets) {
        List<ImageUnitStub> stubs = new ArrayList<ImageUnitStub>();
        for (PostPacket p : packets) {
            stubs.addAll(p.images);
        }
        return stubs;
    }

    /**
     * Adds a POST row per stub. With addAd set, an ADVERTISEMENT row follows a stub that
     * AdManager.shouldSample accepts, but only once more than four stubs have passed since the
     * last ad. For example, if only stubs 3 and 7 are sampled, only stub 7 gets an ad (count 7),
     * and that resets the count.
     */
    private FeedBuilder addStubs(List<ImageUnitStub> stubs, boolean addAd, boolean checkRecent) {
        int adCount = 0;
        for (ImageUnitStub stub : stubs) {
            items.add(new FeedItem(stub));
            adCount++;

            if (addAd && AdManager.shouldSample(stub.hashCode())) {
                if (adCount > 4) {
                    adCount = 0;
                    items.add(new FeedItem(FeedItemType.ADVERTISEMENT));
                }
            }
        }
        return this;
    }

    public final List<FeedItem> buildHomeFeed(List<PostPacket> packets) {
        stubs = flattenPackets(packets);

        // No stubs gives just an unbounded REFRESH_NEW row and the introduction.
        if (stubs == null || stubs.size() == 0) {
            items.add(new FeedItem(FeedItemType.REFRESH_NEW, 0, -1));
            items.add(new FeedItem(FeedItemType.INTRODUCTION));
            return items;
        }

        long lastPostTime = 0;
        if (stubs.size() > 0) {
            lastPostTime = stubs.get(0).getCreationTime();
        }
        items.add(new FeedItem(FeedItemType.REFRESH_NEW, lastPostTime, -1));

        if (stubs.size() > 6 && SessionUtil.getPatchCutCount(context) > 5 && !SessionUtil.isRatingButtonPressed(context)) {
            items.add(new FeedItem(FeedItemType.RATING_APP));
        }

        addStubs(stubs, true, false);

        PostPacket lastPacket = null;
        if (packets.size() > 0) {
            lastPacket = packets.get(packets.size() - 1);
        }

        // Unless the last packet is empty with a nonzero endTime, an older-posts row bounded by
        // the last stub's creation time ends the feed. The introduction comes before it when there
        // are fewer than five stubs.
        if (lastPacket == null || lastPacket.getImageCount() != 0 || lastPacket.endTime == 0) {
            if (stubs.size() < 5) {
                // Show introduction text.
                items.add(new FeedItem(FeedItemType.INTRODUCTION));
            }

            long lastDate = 0;
            if (stubs.size() > 0) {
                lastDate = stubs.get(stubs.size() - 1).getCreationTime();
            }
            items.add(new FeedItem(FeedItemType.REFRESH_OLD, 0, lastDate));
        }
        return items;
    }

    /**
     * The first stub leads as POST, plus a COMPONENT row when it has both post info and comments.
     * The rest are SUB_POST, and REFRESH_OLD always ends the list, even for empty input.
     */
    public final List<FeedItem> buildSubFeed(List<PostPacket> packets) {
        stubs = flattenPackets(packets);

        items.clear();
        boolean first = true;
        for (ImageUnitStub stub : stubs) {
            if (first) {
                items.add(new FeedItem(stub, FeedItemType.POST));

                if (stub.getPostInfo() != null && stub.getComments() != null) {
                    items.add(new FeedItem(stub, FeedItemType.COMPONENT));
                }
                first = false;
            } else {
                items.add(new FeedItem(stub, FeedItemType.SUB_POST));
            }
        }

        items.add(new FeedItem(FeedItemType.REFRESH_OLD));
        return items;
    }

    /**
     * Grid rows: one POST per stub, with no ads, refresh or introduction rows.
     */
    public final List<FeedItem> buildUnpaged(List<PostPacket> packets) {
        stubs = flattenPackets(packets);
        this.addStubs(stubs, false, false);

        if (stubs.size() > 0) {
            int oldPos = stubs.size() - 1;
            long oldestDate = stubs.get(oldPos).getCreationTime();
        }

        return items;
    }
}
