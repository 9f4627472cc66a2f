// Stand-in for the closed zalsaza media SDK (com.zalsaza.gesture): the lock GestureFilter creates its instance under.
package com.zalsaza.gesture;

final class GestureLock {

    private GestureLock() {
    }
}
