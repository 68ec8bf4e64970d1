package com.dalrivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.R;
import com.dalrivik.gson.UserProxy;

/**
 * The view holder class for user items.
 */
public final class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Construct a new view which is prepared to show a user in the user list.
     * @param v The base view in which all other views are placed.
     * @param adapter The Adapter that communicates with this view holder.
     */
    public UserViewHolder(UserListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        v.setOnClickListener(this);

        userImage = (ImageView)v.findViewById(R.id.userImage);
        nickName = (TextView)v.findViewById(R.id.userNickName);
        followButton = (Button)v.findViewById(R.id.followButton);
        // The row and the follow button share this listener and are told apart by view id.
        followButton.setOnClickListener(this);
    }

    private UserListAdapter adapter;
    ImageView userImage;
    TextView nickName;
    Button followButton;

    @Override
    public final void onClick(View v) {
        // The adapter position is the row's user in the list now. A row being removed or waiting
        // for the next layout has none and does nothing.
        int pos = getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        UserProxy user = adapter.users.get(pos);
        switch (v.getId()) {
            case R.id.followButton:
                Button button = (Button)v;
                // An unselected button means the user is not yet following, so the tap follows. A
                // selected button sends an unfollow.
                FollowUserTask followTask = new FollowUserTask(adapter, adapter.activity, user, !button.isSelected());
                followTask.execute();
                break;
            default:
                // Any other view, the row itself, switches the query to that user's key.
                adapter.activity.onQueryChanged(user.getEncUserKey());
        }
    }
}
