/*
 * A marker interface with no members; WebViewListener.onEvent accepts any implementation.
 */
package com.duowan.jswebview.web;

public interface WebEvent {
}
