// SKELETON
package com.zalsaza.api.videorecord;

public class FocusController {
}
