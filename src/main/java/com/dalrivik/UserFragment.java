/*
 * Profile screen fragment that shows one user's header (nickname, status tag, counts, follow
 * button and profile image) above a three-column grid of that user's posts. Its package-private
 * fields are the state it shares with the helper classes. UserInfoLoadTask fills targetUser and
 * lastUpdateTime, ImageListLoadTask fills imageUnits and allLoaded, and the click listeners read
 * targetUser and myUserId. Data loads on first show, and again on start when no posts are held or
 * the last load is at least ten minutes old. updateViews redraws everything from this state, and
 * editing listeners are attached only when the shown user is the signed-in user.
 */
package com.dalrivik;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.adapter.PopularGridAdapter;
import com.dalrivik.adapter.PostBucket;
import com.dalrivik.adapter.PostPacket;
import com.dalrivik.gson.UserProxy;
import com.dalrivik.util.ImageHttpUtils;

import java.util.List;

public class UserFragment extends BaseFragment implements ResultCallback {
    /**
     * Log tag shared by the tasks in this package.
     */
    static final String TAG = UserFragment.class.getSimpleName();
    /**
     * Whose profile is shown. It is set through setTargetUserId before onCreate; otherwise
     * onCreate falls back to the signed-in user.
     */
    String targetUserId = null;
    /**
     * Signed-in user's id from SessionUtil. It is compared with the target's key to decide which
     * editing listeners to attach and how the follow button looks.
     */
    String myUserId = null;
    /**
     * Posts shown in the grid. It is null until the first ImageListLoadTask finishes, and
     * follow-up pages are appended to it.
     */
    List<ImageUnitStub> imageUnits = null;
    /**
     * Set by UserInfoLoadTask, and null until then or after a failed load; updateViews does
     * nothing while it is null.
     */
    UserProxy targetUser;
    /**
     * Set once a follow-up page comes back empty; UserPostsScrollListener then stops asking for more.
     */
    boolean allLoaded = false;
    /**
     * Time in milliseconds of the last successful user info load. It stays 0 until then, so
     * loadData always treats the data as stale.
     */
    long lastUpdateTime = 0;

    /**
     * Handle to a running page loader, cleared by ImageListLoadTask.onPostExecute.
     */
    ImageListLoadTask loadTask;

    private RecyclerView gridRecyclerView = null;

    @Override
    public final void onResult(String result) {
        StringBuilder sb = new StringBuilder();
        sb.append("search with ");
        sb.append(result);

        this.activity.onUserSearchRequested(result);
        this.activity.searchMenuItem.collapseActionView();
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onFirstShow() {
        loadData(true);
    }

    public final void setTargetUserId(String userId) { this.targetUserId = userId; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myUserId = SessionUtil.getUserId(activity);
        // Without an explicit target, the fragment shows the signed-in user's own profile.
        if (targetUserId == null) {
            targetUserId = myUserId;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("onCreate myUserId: ");
        sb.append(myUserId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_profile, container, false);

        gridRecyclerView = (RecyclerView) view.findViewById(R.id.gridRecyclerView);
        // Three posts per grid row.
        GridLayoutManager gridLayoutManager =  new GridLayoutManager(activity, 3);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        PopularGridAdapter gridAdapter = new PopularGridAdapter(activity, dataLoader, adManager);
        gridRecyclerView.setAdapter(gridAdapter);
        // Scrolling drives paging through UserPostsScrollListener, which is given the grid it
        // watches.
        gridRecyclerView.setOnScrollListener(new UserPostsScrollListener(this, this.gridRecyclerView));
        gridRecyclerView.setClickable(true);

        // init patchManagerButton
        TextView patchManagerButton = (TextView) view.findViewById(R.id.goPatchManagerButton);
        if (patchManagerButton != null) {
            patchManagerButton.setClickable(true);
            patchManagerButton.setOnClickListener(new PatchManagerClickListener(this));
        } else {
            Log.w(TAG, "fail to init patchManagerButton");
        }

        // init followersButton
        View followersButton = view.findViewById(R.id.followersButtonLayout);
        // The followers and followings layouts act as buttons; a missing view is logged and the
        // rest of the setup continues.
        if (followersButton != null) {
            followersButton.setClickable(true);
            followersButton.setOnClickListener(new FollowersClickListener(this));
        } else {
            Log.w(TAG, "fail to init patchManagerButton");
        }

        // init followingsButton
        View followingsButton = view.findViewById(R.id.followingsButtonLayout);
        if (followingsButton != null) {
            followingsButton.setClickable(true);
            followingsButton.setOnClickListener(new FollowingsClickListener(this));
        } else {
            Log.w(TAG, "fail to init patchManagerButton");
        }

        // find user button
        try {
            // The find user button is kept invisible but still gets its listener. Any exception
            // while finding it is logged, and the view is still returned.
            View findUserButton = view.findViewById(R.id.findUserButton);
            findUserButton.setVisibility(View.INVISIBLE);
            findUserButton.setOnClickListener(new FindUserClickListener(this));
        } catch (Exception e) {
            Log.e(TAG, "Fail to init findUserbutton");
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts the user info load and a first page load together when forced, when no posts are
     * held, or when at least 600000 ms (ten minutes) have passed since lastUpdateTime. For
     * example, returning after 5 minutes with posts held skips both loads, while returning after
     * 12 minutes runs both.
     */
    private void loadData(boolean forceLoad) {

        if (forceLoad || imageUnits == null || System.currentTimeMillis() - lastUpdateTime >= 1000*60*10) {
            new UserInfoLoadTask(this, this.getActivity()).execute(targetUserId);
            new ImageListLoadTask(this, this.activity).execute(targetUserId);
        }
    }

    /**
     * Wraps the whole post list in a single packet and bucket and hands it to the grid adapter,
     * doing nothing while imageUnits is null. It needs gridRecyclerView from onCreateView, so it
     * must not run before the view exists.
     */
    final void refreshPosts() {
        if (imageUnits != null) {
            PostBucket bucket = new PostBucket().addPacket(new PostPacket(imageUnits));

            ((PopularGridAdapter) this.gridRecyclerView.getAdapter()).setBucket(bucket);
            this.gridRecyclerView.setVerticalFadingEdgeEnabled(true);
        }
    }

    /**
     * Redraws the header from targetUser, then the grid. It returns early while targetUser or its
     * key is missing, as before UserInfoLoadTask has run. It needs getView() to be non-null, so it
     * must run after onCreateView.
     */
    final void updateViews() {

        if (targetUser == null) {
            Log.w(TAG, "Target user is null.");
            return;
        }

        if (targetUser.getEncUserKey() == null) {
            Log.w(TAG, "Target user key is null.");
            return;
        }

        // find views
        View userProfileView = this.getView();
        TextView userNicknameTextView = (TextView)userProfileView.findViewById(R.id.userNickName);
        TextView userProfileTextView = (TextView)userProfileView.findViewById(R.id.userProfileText);
        TextView numPostsTextView = (TextView)userProfileView.findViewById(R.id.numPosts);
        TextView numFollowersTextView = (TextView)userProfileView.findViewById(R.id.numFollowers);
        TextView numFollowingsTextView = (TextView)userProfileView.findViewById(R.id.numFollowings);
        Button followButton = (Button)userProfileView.findViewById(R.id.followButton);

        ImageView userProfileImageView = (ImageView) userProfileView.findViewById(R.id.profileImage);

        userNicknameTextView.setText(this.targetUser.getNickName());
        // Nickname editing is wired only on the user's own profile, where the target's key equals
        // myUserId.
        if (targetUser.getEncUserKey().equals(myUserId)) {
            userNicknameTextView.setClickable(true);
            userNicknameTextView.setOnClickListener(new NickNameClickListener(this));
        }

        String statusTag = this.targetUser.getStatusTag();
        userProfileTextView.setText(statusTag);
        // On the user's own profile, a missing or empty tag shows a prompt string instead, and the
        // field becomes editable.
        if (targetUser.getEncUserKey().equals(myUserId)) {
            if (statusTag == null || statusTag.isEmpty()) {
                userProfileTextView.setText(R.string.update_profile_text);
            }
            userProfileTextView.setClickable(true);
            userProfileTextView.setOnClickListener(new StatusTagClickListener(this));
        }

        numPostsTextView.setText(String.format("%d", this.targetUser.getPostCounter()));
        numFollowersTextView.setText(String.format("%d", this.targetUser.getFollowersCounter()));
        numFollowingsTextView.setText(String.format("%d", this.targetUser.getFollowingsCounter()));

        // The follow button is hidden on the user's own profile. This check compares targetUserId,
        // not the loaded user's key.
        if (this.targetUserId.equals(myUserId)) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }

        // The button state follows whether myUserId is in the target's follower list. A follower
        // sees the following label, selected, in grey text (153, 153, 153); anyone else sees
        // follow, unselected, in white text. A null list counts as not following.
        if (this.targetUser.getFollowers() != null && this.targetUser.getFollowers().contains(myUserId)) {
            followButton.setText(R.string.following);
            followButton.setSelected(true);
            followButton.setTextColor(Color.rgb(153, 153, 153));
        } else {
            followButton.setText(R.string.follow);
            followButton.setSelected(false);
            followButton.setTextColor(Color.rgb(255, 255, 255));
        }
        // The listener is replaced on every redraw; it reads targetUser only when clicked.
        followButton.setOnClickListener(new FollowClickListener(this));

        String imageKey = this.targetUser.getProfileEncImageKey();
        // A null or empty image key shows the bundled placeholder. Otherwise dataLoader loads the
        // URL built by ImageHttpUtils, with 100 passed to both calls.
        if (imageKey == null || imageKey.isEmpty()) {
            userProfileImageView.setImageResource(R.drawable.user128);
        } else {
            dataLoader.display(ImageHttpUtils.getResizedImageUrl(activity, imageKey, 100), userProfileImageView, 100);
        }

        // Changing the image is offered only on the user's own profile.
        if (targetUser.getEncUserKey().equals(myUserId)) {
            userProfileImageView.setOnClickListener(new ProfileImageClickListener(this));
        }

        // Also pushes any posts already held to the grid, so a header redraw never leaves the grid
        // stale.
        refreshPosts();
    }
}
