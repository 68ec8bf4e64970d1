/*
 * Fetches a page of up to 40 posts in the background and merges it into a PostListFragment.
 * loadPosts chooses a request, fires it with a PostLoadReceiver that fills results and dismissed,
 * and returns results. onPostExecute clears the fragment's loadTask, then opens AccountsActivity,
 * replaces or extends images, or shows a failure toast.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.task.ProgressViewTask;
import com.dalrivik.gson.Instacut2DBRequest;
import com.dalrivik.gson.Request;

import java.util.List;

final class PostLoadTask extends ProgressViewTask {
    private PostListFragment fragment;
    List<ImageUnitStub> results = null;
    /**
     * True replaces the fragment's list from offset 0; false requests the page after the posts
     * already held.
     */
    private boolean replace = true;

    public PostLoadTask(PostListFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    private List<ImageUnitStub> loadPosts() {
        try {
            Context context = this.fragment.getContext();
            // Without a context no request is made, and the null result leads to the failure
            // toast.
            if (context == null) {
                return null;
            }
            Instacut2DBRequest db = SessionUtil.getRequestFactory(context).instacut2DBRequest();
            this.dismissed = false;
            int skip = 0;
            // Offset into the server list: with 40 posts held, an append asks for posts 40 onward.
            if (!this.replace && this.fragment.images != null) {
                skip = this.fragment.images.size();
            }
            // A non-empty search query wins. Otherwise FEED_RECENT picks recent posts and other
            // types pick top posts, with the safe-posts setting choosing the censored request.
            Request request = !TextUtils.isEmpty(this.fragment.searchQuery) ? db.searchImagesByQuery(null, this.fragment.searchQuery, skip, 40) : this.fragment.feedType == FeedType.FEED_RECENT ? PreferenceActivity.isSafePostsAllowed(this.fragment.activity) ? db.readJsonCensoredRecentPosts(null, skip, 40) : db.readJsonRecentPosts(null, skip, 40) : PreferenceActivity.isSafePostsAllowed(this.fragment.activity) ? db.readTopPosts2(null, skip, 40) : db.readUncensoredTopPosts2(null, skip, 40);
            try {
                this.fragment.analytics.sendEvent("request", "readTopPosts", "", Long.valueOf(skip));
            } catch (Exception e) {
                Log.e(PostListFragment.TAG, "error in event tracking");
            }
            request.fire(new PostLoadReceiver(this));
            return this.results;
        } catch (Exception e) {
            e.printStackTrace();
            return this.results;
        }
    }

    public final PostLoadTask setAppend(boolean replace) {
        this.replace = false;
        return this;
    }

    @Override
    protected final void updateProgressText(String... titles) {
        super.updateProgressText(titles);
        // Only a dialog that was set takes the progress; without one the text view above shows it.
        if (progressDialog != null) {
            progressDialog.setProgress(Integer.parseInt(titles[0]));
            progressDialog.setMessage(titles[1]);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadPosts();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List posts = (List) result;
        super.onPostExecute(posts);
        // A cancelled task leaves the fragment untouched, its loadTask included.
        if (!isCancelled()) {
            this.fragment.loadTask = null;
            if (this.dismissed) {
                AccountsActivity.launch(this.activity);
            } else if (posts != null) {
                // A replacing load swaps the list and resets endReached. An empty appended page
                // sets endReached, which stops the scroll listener paging.
                if (this.replace || this.fragment.images == null) {
                    this.fragment.images = posts;
                    this.fragment.endReached = false;
                } else if (posts.size() > 0) {
                    this.fragment.images.addAll(posts);
                } else {
                    this.fragment.endReached = true;
                }
                this.fragment.refreshAdapter();
            } else {
                Log.w(PostListFragment.TAG, "no picture loaded.");
                this.fragment.activity.showToast("Fail to load data.");
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Values must be published as a String array, or this cast fails.
        updateProgressText((String[]) values);
    }
}
