// SKELETON
package com.zalsaza.gpuimagefilter.utils;

public class p {
}
