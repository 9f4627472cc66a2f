// SKELETON
package com.zalsaza.mediaprocess.gpufilter.effect;

public class OverlayEffect {
}
