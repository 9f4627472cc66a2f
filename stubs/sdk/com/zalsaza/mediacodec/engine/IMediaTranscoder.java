// SKELETON
package com.zalsaza.mediacodec.engine;

public interface IMediaTranscoder {
}
