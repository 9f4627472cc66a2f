// SKELETON
package com.zalsaza.gpuimagefilter.filter;

public class TickerEffectEditor {
}
