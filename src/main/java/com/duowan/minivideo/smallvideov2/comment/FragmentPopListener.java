/*
 * Callback that FragmentBehaviorManager exposes so that a popped behavior can report its hash
 * code.
 */
package com.duowan.minivideo.smallvideov2.comment;

public interface FragmentPopListener {

    void onPop(int behaviorHashCode);

}
