// SKELETON
package com.zalsaza.gpuimagefilter.a;

public class r {
}
