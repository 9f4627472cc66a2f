// SKELETON
package com.zalsaza.api.videorecord;

public interface a {
}
