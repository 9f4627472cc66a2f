// SKELETON
package com.zalsaza.api.transcode;

public class h {
}
