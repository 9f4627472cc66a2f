/*
 * Receives TopicPostRequest outcomes. Its type field, a Class or other reflective Type, tells Gson
 * what to build for onSuccess.
 */
package com.duowan.minivideo.main.videotopic.request2;

import com.yy.mobile.http.RequestError;

public abstract class TopicResponseCallback<T> {
  public Object type;

  public TopicResponseCallback(Object type) {
    this.type = type;
  }

  public abstract void onSuccess(T data);

  public abstract void onError(int code, RequestError error);
}
