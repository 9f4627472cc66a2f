// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess.gpufilter.effect): one video or audio filter of an edit; MediaProcessConfig only keeps lists of them.
package com.zalsaza.mediaprocess.gpufilter.effect;

public class VideoFilter {
}
