/*
 * Request factory returned by SessionUtil.getRequestFactory; it only passes the context to its
 * superclass.
 */
package com.dalrivik;

import android.content.Context;

import com.dalrivik.gson.MyRequestFactory;

final class ApiRequestFactory extends MyRequestFactory {

  ApiRequestFactory(final Context context) {
    super(context);
  }

}
