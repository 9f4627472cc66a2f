/*
 * Holds a nested enum naming the two horizontal swipe orientations.
 */
package com.duowan.minivideo.smallvideov2.swipehelper;

public class SwipeHelper {

    public static enum SwipeOrientation {
        LEFT,
        RIGHT
    }
}
