/*
 * Global access point for a page controller: getInstance returns whatever
 * ControllerHolder.setInstance last stored, and null until it is called. Implementations handle
 * initialization, teardown and the back-press exit flag and its duration.
 */
package com.duowan.basesdk.init;

public interface PageController {

    ControllerHolder controllerHolder = new ControllerHolder();

    static PageController getInstance() {
        return ControllerHolder.getInstance();
    }

    boolean initialize();

    void onDestroy();

    boolean isInitialized();

    void setBackPressedExit(boolean isBackPressedExit);

    boolean isBackPressedExit();

    long getBackPressedExitDuration();

    class ControllerHolder {

        /**
         * Plain static field with no locking, so the value set on one thread is not guaranteed
         * visible to others.
         */
        public static PageController instance;

        public static void setInstance(PageController instance) {
            ControllerHolder.instance = instance;
        }

        public static PageController getInstance() {
            return instance;
        }
    }
}
