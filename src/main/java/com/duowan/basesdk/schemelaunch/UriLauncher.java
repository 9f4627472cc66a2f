/*
 * Forwards a link string to SodaUriServiceImpl and returns its link-type code.
 */
package com.duowan.basesdk.schemelaunch;

/**
 * Opens the page of a link string through SodaUriServiceImpl.
 */
public class UriLauncher {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final UriLauncher INSTANCE = new UriLauncher();

    private UriLauncher() {
    }

    public static UriLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * @return 链接类型 {@link SchemeType}
     */
    public int handleUri(String uri) {
        // Returns a SchemeType code, NOT_HANDLED when the link is not recognized.
        return SodaUriServiceImpl.getInstance().handleUriStringSimple(uri);
    }
}
