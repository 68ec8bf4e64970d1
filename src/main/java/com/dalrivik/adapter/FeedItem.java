/*
 * One feed row: its kind, the image stub it shows if any, and time bounds used by refresh rows.
 * The stub-and-type constructor stores any type but logs a warning unless it is POST, SUB_POST or
 * COMPONENT.
 */
package com.dalrivik.adapter;

import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;

public class FeedItem {
    private final String logTag = FeedItem.class.getSimpleName();
    public FeedItemType type;
    ImageUnitStub stub;
    public long minTime;
    public long maxTime;

    FeedItem(FeedItemType type, long tMin, long tMax) {
        minTime = tMin;
        maxTime = tMax;
        this.type = type;
    }

    FeedItem(FeedItemType type) {
        this.type = type;
    }

    FeedItem(ImageUnitStub stub) {
        this.stub = stub;
        type = FeedItemType.POST;
    }

    FeedItem(ImageUnitStub stub, FeedItemType type) {
        this.stub = stub;
        this.type = type;
        if (type != FeedItemType.POST &&
                type != FeedItemType.SUB_POST &&
                type != FeedItemType.COMPONENT) {
            Log.w(logTag, "Invalid type: " + type);
        }
    }

    /**
     * Sum of the type's hash and the stub's hash. PopularGridAdapter uses it as the stable row id,
     * so the same stub and type keep one id.
     */
    @Override
    public int hashCode() {
        int id = type.hashCode();
        if (stub != null) {
            id = id + stub.hashCode();
        }

        return id;
    }
}
