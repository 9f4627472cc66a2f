// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.wrapper): the filter session of the edit preview; the stand-in preview draws nothing.
package com.zalsaza.gpuimagefilter.wrapper;

public class PlayerFilterSessionWrapper {
}
