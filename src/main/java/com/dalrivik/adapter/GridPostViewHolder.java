/*
 * Holds the views of one post cell in the popular grid and handles taps on it. A tap opens the
 * post's image unit through the adapter's activity. A long tap shows a report dialog with a reason
 * chosen by account type. Both send a signed-out user to AccountsActivity instead. The post is
 * looked up in adapter.items at the moment of the tap, not when the cell was bound.
 */
package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.SessionUtil;
import com.dalrivik.AccountsActivity;
import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.shared.DBConstants;

/**
 * The view holder class for Post items.
 */
public final class GridPostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Construct a new view which is prepared to show a post in feed.
     * Setup listener for item click and long click.
     * @param v The base view in which all other views are placed.
     * @param adapter The Adapter that communicates with this view holder.
     */

    GridPostViewHolder(PopularGridAdapter adapter, View v, int imageWidth) {
        super(v);
        this.adapter = adapter;

        // This is the cell width from onCreateViewHolder. A value of 0 makes bind fall back to
        // 400.
        this.imageWidth = imageWidth;
        // The views are found once here, so later binds do not search the view tree again.
        this.image = (ImageView)v.findViewById(R.id.itemImage);
        v.findViewById(R.id.privateIndicator);
        v.findViewById(R.id.sharedIndicator);
        this.badge = (ImageView)v.findViewById(R.id.badge);
        this.debugText = (TextView)v.findViewById(R.id.debugText);
        v.findViewById(R.id.recentIndicator);
        // Both click and long click are routed to this holder.
        v.setClickable(true);
        v.setLongClickable(true);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    /**
     * Supplies the activity, item list and log tag used by both handlers.
     */
    private PopularGridAdapter adapter;

    ImageView image;
    TextView debugText;

    ImageView badge;
    int imageWidth;

    @Override
    public final void onClick(View view) {
        // A user who is not logged in is sent to the account screen instead of opening the post.
        if (!SessionUtil.isAuthCookieValid(adapter.activity)) {
            // The tap is spent on the sign-in screen, and the post is not opened afterwards.
            AccountsActivity.launch(adapter.activity);
        } else {
            // The position is read at click time, so it reflects items inserted or removed since
            // bind. A row being removed or waiting for the next layout has none and opens nothing.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The adapter position indexes adapter.items directly, so that list must match the
            // item count the adapter reports.
            FeedItem item = adapter.items.get(position);
            ImageUnitStub stub = item.stub;
            adapter.activity.onImageUnitSelected(stub);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!SessionUtil.isAuthCookieValid(adapter.activity)) {
            // Same sign-in gate as onClick; the long click is still consumed.
            AccountsActivity.launch(adapter.activity);
        } else {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                // With no position nothing is shown, but the long press is still consumed.
                return true;
            }
            FeedItem item = adapter.items.get(position);
            ImageUnitStub stub = item.stub;

            // Report reason depends on whether the account is an admin.
            int reason = SessionUtil.isAdminAccount(adapter.activity) ? DBConstants.STRONG_PORN : DBConstants.CLAIM_BY_OTHERS;
            try {
                // Building the dialog may throw. A failure is caught and logged, and no dialog
                // appears.
                android.support.v7.app.AlertDialog dialog = ShareHelper.createReportDialog(adapter.activity, stub, reason);
                // A null dialog is only logged, and the long click still counts as handled.
                if (dialog != null) {
                    dialog.show();
                } else {
                    Log.e(adapter.logTag, "Fail to build dialog.");
                }
            } catch (Exception ex) {
                Log.e(adapter.logTag, "Error in reportDialog.");
                // The stack trace goes to standard error, in addition to the log line above.
                ex.printStackTrace();
            }
        }
        // Returning true consumes the long click, so onClick does not also fire.
        return true;
    }
}
