// SKELETON
package com.zalsaza.gpuimagefilter.wrapper;

public class PlayerFilterSessionWrapper {
}
