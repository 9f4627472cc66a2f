// SKELETON
package com.zalsaza.mediaprocess;

public class SoftwareMediaTranscoder {
}
