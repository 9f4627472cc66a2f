// SKELETON
package com.zalsaza.gpuimagefilter.a;

public class z {
}
