/*
 * Empty marker interface for the objects FragmentBehaviorManager keeps on its back stack.
 */
package com.duowan.minivideo.smallvideov2.comment;

public interface Behavior {
}
