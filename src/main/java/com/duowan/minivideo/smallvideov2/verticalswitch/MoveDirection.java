/*
 * Tells whether a switch moves to the previous item, the next one, or neither.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch;

public enum MoveDirection {

    MOVE_TO_PRE,
    MOVE_TO_NEXT,
    NONE
}
