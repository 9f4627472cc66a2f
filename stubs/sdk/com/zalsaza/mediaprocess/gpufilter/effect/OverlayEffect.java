// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess.gpufilter.effect): one overlay of an edit; MediaProcessConfig only keeps a list of them.
package com.zalsaza.mediaprocess.gpufilter.effect;

public class OverlayEffect {
}
