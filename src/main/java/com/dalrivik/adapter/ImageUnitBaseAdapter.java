/*
 * Shared base for RecyclerView adapters that show FeedItem rows built from a PostBucket. setBucket
 * rebuilds the rows, then updateItems compares old and new rows by hash code and picks between a
 * full refresh and ranged notifications. Static helpers set the shared/private/recent indicator
 * views and a short debug label from an ImageUnitStub. Subclasses read the package-private
 * activity, imageLoader, items and bucket fields.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.InstacutActivity;
import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.shared.DBConstants;
import com.dalrivik.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageUnitBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final String TAG = ImageUnitBaseAdapter.class.getSimpleName();
    InstacutActivity activity;
    ImageLoader imageLoader;
    List<FeedItem> items;
    PostBucket bucket;

    /**
     * Shared empty starting list. The first setBucket then diffs against zero items and reports
     * every row as inserted.
     */
    private static List<FeedItem> emptyItems = new ArrayList<FeedItem>();

    public ImageUnitBaseAdapter(Activity activity, ImageLoader imageLoader) {
        // The cast throws ClassCastException unless the activity is an InstacutActivity.
        this.activity = (InstacutActivity) activity;
        this.imageLoader = imageLoader;
        items = emptyItems;
    }

    /**
     * Joins the items' hash codes, each followed by a colon. For example, two items give "12:34:";
     * an empty list gives "".
     */
    private static String describeList(List<FeedItem> list) {
        StringBuilder sb = new StringBuilder();
        for (FeedItem item : list) {
            sb.append(item.hashCode());
            sb.append(":");
        }
        return sb.toString();
    }


    /**
     * Each indicator view is optional. A layout without one of these ids just skips that
     * indicator.
     */
    static void bindIndicators(View itemView, ImageUnitStub item, boolean addDebug) {

        ImageView sharedIndicator = (ImageView) itemView.findViewById(R.id.sharedIndicator);
        if (sharedIndicator != null) {
            // Security level picks at most one of the two lock indicators: PROTECTED shows the
            // shared one and PRIVATE shows the private one.
            if (item.getSecurityLevel() == DBConstants.PROTECTED) {
                sharedIndicator.setVisibility(View.VISIBLE);
            } else {
                sharedIndicator.setVisibility(View.GONE);
            }
        }

        ImageView privateIndicator = (ImageView) itemView.findViewById(R.id.privateIndicator);
        if (privateIndicator != null) {
            if (item.getSecurityLevel() == DBConstants.PRIVATE) {
                privateIndicator.setVisibility(View.VISIBLE);
            } else {
                privateIndicator.setVisibility(View.GONE);
            }
        }

        TextView recentIndicator = (TextView) itemView.findViewById(R.id.recentIndicator);
        if (recentIndicator != null) {
            long timeNow = System.currentTimeMillis();
            // Posts created within the last day count as recent; creation time is compared in
            // epoch milliseconds.
            if (item.getCreationTime() > timeNow - DateUtils.DAY_IN_MILLIS) {
                recentIndicator.setVisibility(View.VISIBLE);
            } else {
                recentIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the stub's banned code to a short label. Codes not listed clear the text. Any
     * exception, including one from the stub, is logged rather than thrown.
     */
    static void bindDebugString(TextView debugText, ImageUnitStub item) {
        if (debugText != null) {
            try {

                switch (item.getBanned()) {
                    case DBConstants.PORN:
                        debugText.setText("Porn");
                        break;
                    case DBConstants.SPAM:
                        debugText.setText("SPAM");
                        break;
                    case DBConstants.STRONG_PORN:
                        debugText.setText("SPorn");
                        break;
                    case DBConstants.INFERRED_PORN:
                        debugText.setText("IPorn");
                        break;
                    case DBConstants.NEW_USER:
                        debugText.setText("NewU");
                        break;
                    case DBConstants.PORN_BY_OWNER_USER:
                        debugText.setText("Self");
                        break;
                    case DBConstants.CLAIM_BY_OTHERS:
                        debugText.setText("OClaim");
                        break;
                    case DBConstants.LOW_POST_USER:
                        debugText.setText("LPost");
                        break;
                    case DBConstants.HIGHLY_CLAIMED_USER:
                        debugText.setText("HClaim");
                        break;
                    case DBConstants.BAD_WORDS:
                        debugText.setText("BWords");
                        break;
                    default:
                        debugText.setText("");

                }


            } catch (Exception ex) {
                Log.w(TAG, "Error in update debug string." + ex.toString());
            }

        }
    }

    /**
     * The old list must be captured before the rebuild so that updateItems can compare the two.
     * bucket must be non-null.
     */
    public void setBucket(PostBucket bucket) {
        this.bucket = bucket;
        List<FeedItem> oldItems = this.items;
        this.items = bucket.buildItems(activity);
        updateItems(oldItems, this.items);
    }

    final void updateItems(List<FeedItem> oldItems, List<FeedItem> newItems) {
        String.format("OldItems %s", describeList(oldItems));
        String.format("NewItems %s", describeList(items));
        StringBuilder sb = new StringBuilder();
        for (FeedItem item : items) {
            sb.append(item.hashCode());
            sb.append(":");
        }
        String.format("NewItems %s", sb.toString());

        // The counts decide the path: fewer new rows force a full refresh, because no removal
        // ranges are worked out.
        final int newCnt = newItems.size();
        final int oldCnt = oldItems.size();


        if (newCnt < oldCnt) {
            notifyDataSetChanged();
        } else {
            // Scans only up to the old length and stops at the first index whose hash codes
            // differ. Rows beyond that index are treated as changed even if later ones match.
            int idx = 0;
            while (idx < oldCnt) {
                if (oldItems.get(idx).hashCode() != newItems.get(idx).hashCode()) {
                    break;
                }
                idx++;
            }
            // Example: old 5, new 7, first difference at 3 gives notifyItemRangeChanged(3, 2) and
            // notifyItemRangeInserted(5, 2); rows past the old end are reported as inserted. Equal
            // lists of equal size notify nothing.
            if (newCnt > idx) {
                // When the sizes are equal, this reports the tail as changed and inserts zero
                // rows. For example, 4 rows differing at index 1 give notifyItemRangeChanged(1, 3)
                // and notifyItemRangeInserted(4, 0).
                notifyItemRangeChanged(idx, oldCnt - idx);
                notifyItemRangeInserted(oldCnt, newCnt - oldCnt);
                String.format("Notify range inserted from %d, cnt:%d", idx, newCnt - idx);
            }
        }

    }

}
