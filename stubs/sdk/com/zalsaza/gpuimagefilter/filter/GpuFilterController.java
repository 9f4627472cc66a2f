// SKELETON
package com.zalsaza.gpuimagefilter.filter;

public class GpuFilterController {
}
