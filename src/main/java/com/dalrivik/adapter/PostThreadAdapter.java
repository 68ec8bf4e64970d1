/*
 * Binds a feed of post, sub-post, component, ad, refresh and onboarding rows into a RecyclerView,
 * reading each row from items. The FeedItemType ordinal of each row is its view type, so
 * onCreateViewHolder and onBindViewHolder switch on the same enum to pick a layout and a binding
 * routine. Post rows get small listener objects that keep a reference to the adapter, so their
 * actions come back through adapter methods such as sendComment. The onboarding and rating cards
 * use the adapter itself as their click listener, and onClick tells them apart by view id. The
 * current user's id decides the like state and which reply and delete controls are shown.
 */
package com.dalrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.dalrivik.AnalyticsTracker;
import com.dalrivik.AppVersion;
import com.dalrivik.PatchActivity;
import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.Stub.UserCommentStub;
import com.dalrivik.SessionUtil;
import com.dalrivik.VideoActivity;
import com.dalrivik.compose.ComposeActivity;
import com.dalrivik.util.AdManager;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageHttpUtils;
import com.dalrivik.util.ImageLoader;

import java.io.File;
import java.util.List;
import com.dalrivik.util.AppUtils;

public class PostThreadAdapter extends ImageUnitBaseAdapter implements View.OnClickListener {
    /**
     * Read once in the constructor. It is compared with liked-user lists and author keys to set
     * the like state and to show controls meant only for the owner.
     */
    String userId;

    private AdManager adManager;
    public PostThreadAdapter(Activity activity, PostBucket bucket, ImageLoader loader, AdManager adManager) {
        super(activity, loader);
        this.bucket = bucket;
        // Looked up through this.activity, so this relies on the superclass constructor having
        // stored the activity.
        userId = AppVersion.getUserId(this.activity);
        this.adManager = adManager;
        // Stable ids make RecyclerView match rows by getItemId instead of by position when
        // notifyDataSetChanged runs.
        setHasStableIds(true);
    }

    /**
     * Gets a relative time with minute resolution, which switches to an absolute date after one
     * week. It then keeps only the text before the first comma and before either of two literal
     * markers. For example, "5 minutes ago, 3:12" becomes "5 minutes ago". If no separator
     * appears, split returns the whole string as tokens[0].
     */
    private static String formatRelativeTime(Context context, long time) {
        String[] tokens = ((String) DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0)).split(",");
        tokens = tokens[0].split("오후");
        tokens = tokens[0].split("오전");

        return tokens[0];
    }

    /**
     * Caps names at 15 characters: a 20-character nickname keeps characters 0 to 14, and shorter
     * names pass through unchanged. The name must not be null.
     */
    private static String truncateName(String nameStr) {
        if (nameStr.length() > 15) {
            return nameStr.substring(0, 15);
        }
        return nameStr;
    }

    // Selects the view and its parent layout as well
    private static void setSelectedWithParent(View view, boolean selected) {
        // The view's own state is set before any cast, so it holds even when the parent cannot be
        // updated.
        view.setSelected(selected);
        try {
            ((LinearLayout) view.getParent()).setSelected(selected);
        } catch (ClassCastException e) {
            Log.w(TAG, "Try with relative layout");
            // Fallback for parents that are some other kind of ViewGroup. A parent that is not a
            // ViewGroup ends in the logged catch below.
            try {
                ((ViewGroup) view.getParent()).setSelected(selected);
            } catch (Exception e2) {
                Log.e(TAG, "Fail to get both Linear and Relative layout");
                e2.printStackTrace();
            }
        }
    }

    /**
     * Sends a share analytics event, then shares the full image URL built from the stub's image
     * key as text through ShareHelper.
     */
    void shareImage(ImageUnitStub stub) {
        AnalyticsTracker.create(this.activity).sendEvent("ui", "shareRequest", "start", 0L);
        String imageUrl = ImageHttpUtils.getImageUrl(this.activity, stub.getImageKey());
        ShareHelper.shareText(this.activity, imageUrl);
    }

    /**
     * Shared by the send button and the keyboard's send action. Blank text does nothing. Otherwise
     * a CommentSendTask is started for the item's image key, and the field is cleared and the
     * keyboard hidden right after the task starts.
     */
    void sendComment(PostViewHolder holder, FeedItem item, View view) {
        String commentStr = holder.commentEdit.getText().toString();
        if (!TextUtils.isEmpty(commentStr)) {
            AnalyticsTracker tracker = AnalyticsTracker.create(this.activity);
            tracker.sendEvent("PostThread", "sendComment", "", 0L);
            CommentSendTask task = new CommentSendTask(this, this.activity, commentStr, item.stub.getImageKey());
            task.execute(new String[]{""});
            holder.commentEdit.setText("");
            AppUtils.hideKeyboard(view);
        }
    }

    /**
     * Removes the stub from every packet in the bucket, then rebuilds the whole items list from
     * the bucket and redraws all rows, because the positions of later rows can shift.
     */
    void removeStub(ImageUnitStub stub) {
        for (PostPacket packet : this.bucket.packets) {
            packet.images.remove(stub);
        }
        this.items = this.bucket.buildItems(this.activity);
        notifyDataSetChanged();
    }

    void bindPost(PostViewHolder holder, int position) {
        FeedItem item = this.items.get(position);
        ImageUnitStub stub = this.items.get(position).stub;
        int width = holder.imageWidth;
        // Holders are recycled, so both image views are cleared first; otherwise the previous
        // row's pictures would show while the new ones load.
        holder.itemImage.setImageDrawable(null);
        holder.profileImage.setImageDrawable(null);
        holder.profileImage.setBackgroundResource(R.drawable.user128);
        holder.itemImage.setClickable(true);
        // Only sub-post images open when tapped. A POST row's image is made clickable but gets no
        // listener here.
        if (item.type == FeedItemType.SUB_POST) {
            holder.itemImage.setOnClickListener(new OpenImageClickListener(this, stub));
        }
        // Lets a long press on the image open the activity's context menu.
        this.activity.registerForContextMenu(holder.itemImage);
        // Loads the image at the width stored in the holder when it was created.
        this.imageLoader.loadPrefetched(stub.getImageKey(), holder.itemImage, width);
        bindPostHeader(holder, stub);
        bindPostButtons(holder, stub);
        bindIndicators(holder.itemView, stub, true);
        // The comment field and send button may be absent from the inflated layout, so each
        // listener is attached only when its view was found.
        if (holder.commentEdit != null) {
            holder.commentEdit.setOnEditorActionListener(new CommentEditorActionListener(this, holder, item));
        }
        if (holder.commentSendButton != null) {
            holder.commentSendButton.setOnClickListener(new CommentSendClickListener(this, holder, item));
        }
    }

    final void bindPostHeader(PostViewHolder holder, ImageUnitStub stub) {
        // Shows the placeholder first, then loads a 100px resized profile image, but only when the
        // creator has a non-null, non-empty profile image key.
        if (holder.profileImage != null && stub.getCreatedUser() != null) {
            Drawable placeholderImg = this.activity.getResources().getDrawable(R.drawable.user128);
            holder.profileImage.setImageDrawable(placeholderImg);
            holder.profileImage.setOnClickListener(new OpenUserClickListener(this, stub.getCreatedUser().getUserKey()));

            String profileUrlStr = stub.getCreatedUser().getProfileImageKey();
            if (profileUrlStr != null) {
                if (!profileUrlStr.isEmpty()) {
                    String profileUrl = ImageHttpUtils.getResizedImageUrl(this.activity, stub.getCreatedUser().getProfileImageKey(), 100);
                    this.imageLoader.display(profileUrl, holder.profileImage, 100);
                }
            }
        }

        // The name is the truncated nickname, followed by the author's post count in brackets when
        // that count is above zero. For example, nickname "nova" with 7 posts gives "nova [7]".
        if (stub.getCreatedUser() != null && stub.getCreatedUser().getNickName() != null) {
            String nameString = truncateName(stub.getCreatedUser().getNickName());
            int authorThreadCount = stub.getCreatedUser().getPostCounter();
            if (authorThreadCount > 0) {
                nameString = nameString + " [" + authorThreadCount + "]";
            }
            holder.authorName.setText(nameString);
            holder.authorName.setOnClickListener(new OpenUserClickListener(this, stub.getCreatedUser().getUserKey()));
        } else {
            // Cleared explicitly so a recycled holder never keeps another author's name.
            holder.authorName.setText("");
        }

        if (holder.creationTime != null) {
            String dateStr = formatRelativeTime(this.activity, stub.getCreationTime());
            holder.creationTime.setText(dateStr);
        }

        // Both the reply count and the origin button are hidden first. A post with zero replies
        // and a non-empty thread key then shows the origin button, and a post with replies shows
        // its count, so 3 replies shows "3". Exceptions in this block are caught and dropped, so
        // binding continues to the like count.
        try {
            long childCount = 0;
            if (stub.getPostInfo() != null) {
                childCount = stub.getPostInfo().getReplyCounter();
            }

            if (holder.threadCount != null) {
                holder.threadCount.setVisibility(View.GONE);
            }

            if (holder.goOriginButton != null) {
                holder.goOriginButton.setVisibility(View.GONE);
            }

            if (childCount == 0 && stub.getPostInfo().getThreadKey() != null && stub.getPostInfo().getThreadKey().length() > 0) {
                if (holder.goOriginButton != null) {
                    holder.goOriginButton.setVisibility(View.VISIBLE);
                    holder.goOriginButton.setOnClickListener(new OriginClickListener(this, stub));
                }
            } else if (childCount > 0) {
                if (holder.threadCount != null) {
                    holder.threadCount.setVisibility(View.VISIBLE);
                    String countStr = String.format("%d", childCount);
                    holder.threadCount.setText(countStr);
                }
            }
        } catch (Exception ignored) {}

        // The like count is shown as selected when the current user's id is in the stub's
        // liked-user list. The count text and a LikeClickListener are set on every bind.
        if (holder.favoriteCount != null) {
            boolean likeSelected;
            if (stub == null || stub.getLikedUsers() == null || !stub.getLikedUsers().contains(this.userId)) {
                likeSelected = false;
            } else {
                likeSelected = true;
            }
            holder.favoriteCount.setSelected(likeSelected);
            holder.favoriteCount.setText(String.format("%d", stub.getLikedCounter()));
            holder.favoriteCount.setOnClickListener(new LikeClickListener(this, stub));
        }
    }

    final void bindPostButtons(PostViewHolder holder, ImageUnitStub stub) {
        // INVISIBLE keeps the layout's space. The reply controls are shown only when the current
        // user's id matches the post creator's key.
        if (holder.replyButtonLayout != null) {
            if (stub == null || stub.getCreatedUser() == null ||
                    !TextUtils.equals(stub.getCreatedUser().getUserKey(), this.userId)) {
                holder.replyButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.replyButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        // Each bind attaches new listener objects that hold the current stub, replacing those left
        // from the holder's previous row.
        if (holder.replyButton != null) {
            holder.replyButton.setOnClickListener(new ReplyClickListener(this, stub));
        } else {
            Log.w(TAG, "replyButton button is null.");
        }

        if (holder.moreoverButton != null) {
            holder.moreoverButton.setOnClickListener(new MoreDialogClickListener(this, stub));
        } else {
            Log.w(TAG, "moreoverButton button is null.");
        }

        if (holder.likeButton != null) {
            boolean likeSelected = false;
            if (stub != null && stub.getLikedUsers() != null) {
                likeSelected = stub.getLikedUsers().contains(this.userId);
            }
            // Sets the like button and its parent together, so both show the liked state.
            setSelectedWithParent(holder.likeButton, likeSelected);
            holder.likeButton.setSelected(likeSelected);
            holder.likeButton.setOnClickListener(new LikeClickListener(this, stub));
            holder.likeButton.setOnLongClickListener(new LikeLongClickListener(this, stub));
        } else {
            Log.w(TAG, "likeButton button is null.");
        }

        // The dislike control is hidden and set to unselected on every bind, so recycled rows
        // never show it.
        if (holder.dislikeButton != null) {
            holder.dislikeButton.setVisibility(View.GONE);
            setSelectedWithParent(holder.dislikeButton, false);
        } else {
            Log.w(TAG, "likeButton button is null.");
        }
    }

    /**
     * Rebuilds a component row from its stub: a horizontal strip of component thumbnails, and one
     * inflated view per comment.
     */
    void bindComponent(final ComponentViewHolder holder, int position) {
        final FeedItem item = this.items.get(position);
        final ImageUnitStub stub = this.items.get(position).stub;

        if (holder.closetList != null) {
            final HorizontalListView linearList = holder.closetList;
            if (linearList == null) {
                Log.e(TAG, "Error can't find listView");
            } else {
                List<String> thumbIds = null;
                if (stub != null && stub.getPostInfo() != null) {
                    thumbIds = stub.getPostInfo().getComponents();
                }
                // A missing or empty component list hides the strip, so no empty strip is shown.
                if (thumbIds != null && thumbIds.size() > 0) {
                    linearList.setVisibility(View.VISIBLE);
                    ThumbAdapter thumbAdapter = new ThumbAdapter(this, this.activity, thumbIds, this.imageLoader);
                    linearList.setAdapter(thumbAdapter);
                    // The item click listener gets the same id list as the adapter, so a tap at a
                    // given index maps to the matching thumbnail.
                    linearList.setOnItemClickListener(new ItemClickListener(this, thumbIds));
                } else {
                    linearList.setVisibility(View.GONE);
                }
            }
        }
        LinearLayout commentLayout = holder.commentLayout;
        if (commentLayout != null) {
            // A recycled holder still holds the previous row's comment views, so they are removed
            // before new ones are added.
            commentLayout.removeAllViews();
            List<UserCommentStub> comments = stub.getComments();
            if (comments != null) {
                for (final UserCommentStub comment : comments) {
                    // Inflated with no parent, so the root layout params of the item layout are
                    // not applied when it is inflated.
                    View itemLayout =  LayoutInflater.from(this.activity).inflate(R.layout.post_thread_comment_item, null, false);
                    TextView nickName = (TextView) itemLayout.findViewById(R.id.userNickName);
                    nickName.setText(truncateName(comment.getCreatedUser().getNickName()));
                    nickName.setOnClickListener(new OpenUserClickListener(this, comment.getCreatedUser().getUserKey()));
                    TextView dateText = (TextView) itemLayout.findViewById(R.id.dateText);
                    dateText.setText(formatRelativeTime(this.activity, comment.getCreationTimeMilli()));
                    TextView commentView = (TextView) itemLayout.findViewById(R.id.comment);
                    commentView.setText(comment.getComment());
                    Log.w(TAG, "Comment : " + comment.getComment());
                    Button deleteComment = (Button) itemLayout.findViewById(R.id.deleteComment);
                    // Delete is visible only on comments whose author key equals the current
                    // user's id. The listener is attached either way, but a GONE button cannot be
                    // tapped.
                    if (comment.getCreatedUser().getUserKey().equals(this.userId)) {
                        deleteComment.setVisibility(View.VISIBLE);
                    } else {
                        deleteComment.setVisibility(View.GONE);
                    }
                    deleteComment.setOnClickListener(new DeleteCommentClickListener(this, comment));
                    commentLayout.addView(itemLayout);
                }
            }
        }
    }

    /**
     * Inflates the main post layout and passes the RecyclerView's current width to the
     * PostViewHolder.
     */
    public RecyclerView.ViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        int parentWidth = parent.getWidth();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_thread_main_item_with_patch, parent, false);
        return new PostViewHolder(this, view, parentWidth);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        try {
            int parentWidth = parent.getWidth();
            View view;
            // viewType is the FeedItemType ordinal from getItemViewType, so it indexes the enum's
            // values array directly.
            switch (FeedItemType.copyValues()[viewType]) {
                case POST:
                    holder = createPostViewHolder(parent, viewType);
                    break;

                case SUB_POST:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_thread_sub_item, parent, false);
                    holder = new PostViewHolder(this, view, parentWidth);
                    break;

                case REFRESH_NEW:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_thread_update_item, parent, false);
                    holder = new RefreshViewHolder(view);
                    break;

                case REFRESH_OLD:
                    // Rows for older-item refresh get an empty View with nothing to bind.
                    view = new View(parent.getContext());
                    holder = new PlainViewHolder(view);
                    break;

                case INTRODUCTION:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_thread_introduction_item, parent, false);
                    holder = new NewUserViewHolder(view);
                    break;

                case RATING_APP:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_thread_rating_item, parent, false);
                    holder = new RatingViewHolder(view);
                    break;

                case ADVERTISEMENT:
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.post_thread_ad_item, parent, false);
                    holder = new ThreadAdViewHolder(this, layout);
                    break;

                case COMPONENT:
                    parentWidth = parent.getWidth();
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_thread_component_layout, parent, false);
                    holder = new ComponentViewHolder(this, view);
                    break;

                // Any other type gets an empty placeholder View, which onBindViewHolder only logs.
                default:
                    Log.e(TAG, "Null view for type: " + viewType);
                    view = new View(this.activity);
                    holder = new PlainViewHolder(view);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If anything fails while creating the holder, it falls back to a PostViewHolder
            // around an empty View with width 0, so a holder is always returned.
            holder = new PostViewHolder(this, new View(this.activity), 0);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Each id is the item's hashCode, which setHasStableIds depends on. A position past the
        // end of the list returns the position itself.
        if (position < this.items.size()) {
            return this.items.get(position).hashCode();
        } else {
            return position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder map this ordinal back through
        // FeedItemType.copyValues().
        return this.items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds by the holder's own view type, and catches every exception, so one bad row is
        // logged instead of stopping the list.
        try {
            int viewType = holder.getItemViewType();
            switch (FeedItemType.copyValues()[holder.getItemViewType()]) {
                case POST:
                    bindPost((PostViewHolder) holder, position);
                    break;

                case SUB_POST:
                    bindPost((PostViewHolder) holder, position);
                    break;

                // Refresh rows have nothing to bind.
                case REFRESH_NEW:
                case REFRESH_OLD:
                    break;

                case INTRODUCTION:
                    NewUserViewHolder mNewUserViewHolder = (NewUserViewHolder)holder;
                    // All onboarding controls use this adapter as their listener, and onClick
                    // tells them apart by view id.
                    mNewUserViewHolder.starView.setOnClickListener(this);
                    mNewUserViewHolder.starTextView.setOnClickListener(this);
                    mNewUserViewHolder.pictureView.setOnClickListener(this);
                    mNewUserViewHolder.pictureTextView.setOnClickListener(this);
                    mNewUserViewHolder.cutView.setOnClickListener(this);
                    mNewUserViewHolder.cutTextView.setOnClickListener(this);
                    mNewUserViewHolder.cutTutorialButton.setOnClickListener(this);
                    mNewUserViewHolder.moreTutorialButton.setOnClickListener(this);
                    mNewUserViewHolder.mixTutorialButton.setOnClickListener(this);
                    mNewUserViewHolder.tutorialPageButton.setOnClickListener(this);
                    break;

                case RATING_APP:
                    RatingViewHolder ratingHolder = (RatingViewHolder)holder;
                    ratingHolder.ratingButton.setOnClickListener(this);
                    break;

                case ADVERTISEMENT:
                    ThreadAdViewHolder adViewHolder = (ThreadAdViewHolder) holder;
                    // Any ad left from a previous bind is removed before a new large banner is
                    // requested, so a recycled ad row never holds two ads.
                    if (adViewHolder.adLayout.getChildCount() != 0) {
                        adViewHolder.adLayout.removeAllViews();
                    }
                    if (this.adManager != null) {
                        this.adManager.addBannerAd(adViewHolder.adLayout, com.google.android.gms.ads.AdSize.LARGE_BANNER, false);
                    }
                    break;

                case COMPONENT:
                    bindComponent((ComponentViewHolder) holder, position);
                    break;

                default:
                    Log.e(TAG, "Unknown view holder type: " + viewType);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in BindViewHolder.");
            e.printStackTrace();
        }
    }

    private void openGallery() {
        // Opens the editor on the first file in the sample folder only when at least one file is
        // there and the stored patch-cut count is 0. Otherwise it starts the gallery import. For
        // example, a count of 0 with two sample files opens fileArr[0], while a count of 2 always
        // goes to import.
        int checkPatch = SessionUtil.getPatchCutCount(this.activity);

        File[] fileArr = ImageFileUtils.listPictureFiles("AThumbCut_sample/");
        if (fileArr == null || fileArr.length <= 0 || checkPatch != 0) {
            PatchActivity.startImport(this.activity, "com.dalrivik.IMPORT_SOURCE_GALLERY");
        } else {
            File file = fileArr[0];
            PatchActivity.startEditing(this.activity, Uri.fromFile(file));
        }
    }

    @Override
    public void onClick(View v) {
        // Every case first sends an analytics event and then acts. Star views open the store, cut
        // views go through openGallery, picture views start composing, and the tutorial buttons
        // open a video or the tutorials page.
        AnalyticsTracker analytics = AnalyticsTracker.create(this.activity);
        Intent intent;
        switch (v.getId()) {
            case R.id.newUserStar:
                analytics.sendEvent("newUserUI", "button", "newUserStar", 0L);
                this.activity.onStoreRequested();
                break;
            case R.id.newUserStarText:
                analytics.sendEvent("newUserUI", "button", "newUserStarText", 0L);
                this.activity.onStoreRequested();
                break;
            case R.id.newUserCut:
                analytics.sendEvent("newUserUI", "button", "newUserCutImage", 0L);
                this.openGallery();
                break;
            case R.id.newUserCutText:
                analytics.sendEvent("newUserUI", "button", "newUserCutImageText", 0L);
                this.openGallery();
                break;
            case R.id.newUserPicture:
                analytics.sendEvent("newUserUI", "button", "newUserPicture", 0L);
                ComposeActivity.startSend(this.activity, null);
                break;
            case R.id.newUserPictureText:
                analytics.sendEvent("newUserUI", "button", "newUserPictureText", 0L);
                ComposeActivity.startSend(this.activity, null);
                break;
            case R.id.cutTutorialButton:
                analytics.sendEvent("newUserUI", "button", "cutTutorialButton", 0L);
                VideoActivity.openVideo(this.activity, "w9XUcjC6_Gc");
                break;
            case R.id.mixTutorialButton:
                analytics.sendEvent("newUserUI", "button", "mixTutorialButton", 0L);
                VideoActivity.openVideo(this.activity, "f6jVe4H7gsA");
                break;
            case R.id.moreTutorialButton:
                analytics.sendEvent("newUserUI", "button", "moreTutorialButton", 0L);
                VideoActivity.openVideo(this.activity, "yZVo8BjX-qo");
                break;
            case R.id.tutorialPageButton:
                analytics.sendEvent("newUserUI", "button", "tutorialPageButton", 0L);
                intent = new Intent();
                intent.setData(Uri.parse("http://www.photoapp.example/tutorials"));
                intent.setAction(Intent.ACTION_VIEW);
                this.activity.startActivity(intent);
                break;
            case R.id.ratingButton:
                analytics.sendEvent("newUserUI", "button", "ratingButton", 0L);
                Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // Stores that the rating button was pressed before opening the store listing for
                // this package.
                SessionUtil.setRatingButtonPressed(this.activity, true);
                this.activity.startActivity(intent);
                break;
            // The refresh and delete-comment cases only send analytics events here.
            case R.id.postRefreshButton:
                analytics.sendEvent("mainUI", "button", "postRefreshButton", 0L);
                break;
            case R.id.deleteComment:
                analytics.sendEvent("postThread", "deleteComment", "comment", 0L);
                break;
            default:
                break;
        }
    }

    /**
     * Log tag shared by the listeners in this package, such as CommentEditorActionListener.
     */
    static final String TAG = PostThreadAdapter.class.getSimpleName();
}
