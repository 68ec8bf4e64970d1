/*
 * Receiver for the followers request that stores a successful response on the friends load task,
 * which checks the field after firing the request.
 */
package com.dalrivik.compose;

import com.dalrivik.gson.Receiver;
import com.dalrivik.gson.ServerFailure;
import com.dalrivik.gson.SimpleUserProxy;

import java.util.List;

/**
 * Receiver of the Followers API.
 */
final class FollowersReceiver extends Receiver {
  private FriendsLoadTask task;

  FollowersReceiver(FriendsLoadTask task) {
    this.task = task;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onSuccess(Object response) {
    // The cast checks only that the response is a List, because generics are erased; element types
    // are not verified here.
    List<SimpleUserProxy> received = (List<SimpleUserProxy>) response;
    task.followers = received;
  }

  /**
   * A failure leaves task.followers at its previous value, null unless set before.
   */
  @Override
  public final void onFailure(ServerFailure error) {
  }
}
