/*
 * RecyclerView adapter for a user list where each row shows an avatar, a nickname and a follow
 * button. Follow state comes from whether a user's followers contain userKey. UserViewHolder and
 * FollowUserTask read users, activity and userKey directly, and setUsers swaps the list and
 * redraws every row.
 */
package com.dalrivik.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.InstacutActivity;
import com.dalrivik.R;
import com.dalrivik.gson.UserProxy;

import java.util.List;

/**
 * The Customized Adapter class for user list.
 *
 */

public  class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final String logTag = UserListAdapter.class.getSimpleName();
    List<UserProxy> users;
    InstacutActivity activity;
    private com.dalrivik.util.ImageLoader imageLoader;
    String userKey;

    public UserListAdapter(InstacutActivity activity, String userKey, String userId, List<UserProxy> list, com.dalrivik.util.ImageLoader loader) {
        this.activity = activity;

        imageLoader = null;
        if (imageLoader == null) {
            imageLoader = new com.dalrivik.util.ImageLoader(activity);
        }
        this.userKey = userKey;
        users = list;
    }

    public final void setUsers(List<UserProxy> list) {
        users = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return (users == null) ? 0 : users.size();
    }

    @Override
    public long getItemId(int position) {
        UserProxy m = users.get(position);
        long id = m.hashCode();
        return id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UserViewHolder) {
            final UserProxy user = users.get(position);
            UserViewHolder h1 = (UserViewHolder)holder;

            // The default avatar is set before any load so a recycled row never keeps the previous
            // user's picture; rows without a profile image key keep the default.
            h1.userImage.setImageResource(R.drawable.user128);
            activity.registerForContextMenu(h1.userImage);

            if (user.getProfileEncImageKey() != null && !user.getProfileEncImageKey().isEmpty()) {
                int w = 100;    // Unit is dp
                imageLoader.display(com.dalrivik.util.ImageHttpUtils.getResizedImageUrl(activity, user.getProfileEncImageKey(), w), h1.userImage, w);
            }

            h1.nickName.setText(user.getNickName());

            if (h1.followButton != null) {
                // The button is made visible again first because a recycled row may have hidden
                // it. It is then hidden, keeping its space, on the row whose key equals userKey.
                h1.followButton.setVisibility(View.VISIBLE);
                if (user.getEncUserKey().equals(userKey)) {
                    h1.followButton.setVisibility(View.INVISIBLE);
                } else {
                    // Selected means following: UserViewHolder sends the opposite of isSelected to
                    // FollowUserTask, so this state decides whether a tap follows or unfollows. A
                    // null follower list counts as not following.
                    if (user.getFollowers() != null && user.getFollowers().contains(userKey)) {
                        h1.followButton.setText(R.string.following);
                        h1.followButton.setSelected(true);
                        h1.followButton.setTextColor(Color.rgb(153, 153, 153));
                    } else {
                        h1.followButton.setText(R.string.follow);
                        h1.followButton.setSelected(false);
                        h1.followButton.setTextColor(Color.rgb(255, 255, 255));
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false);
        holder = new UserViewHolder(this, item);

        // Both the avatar and the whole row are made clickable. Row clicks go to UserViewHolder,
        // which calls activity.onQueryChanged with that user's key.
        holder.itemView.findViewById(R.id.userImage).setClickable(true);
        holder.itemView.setClickable(true);
        return holder;
    }
}
