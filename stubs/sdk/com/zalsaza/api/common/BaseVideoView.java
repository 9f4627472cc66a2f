// SKELETON
package com.zalsaza.api.common;

public class BaseVideoView {
}
