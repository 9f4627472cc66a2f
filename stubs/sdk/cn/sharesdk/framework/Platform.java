// Stand-in for the closed ShareSDK (cn.sharesdk): no platform app is installed or signed in, so every action ends in onError.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A share platform whose client app isn't installed: authorize, showUser and share report
 * notInstalled() to the listener at once, on the calling thread.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }

    public abstract String getName();

    /**
     * What the listener gets when the client app is needed.
     */
    protected Throwable notInstalled() {
        return new Throwable(getName() + " client is not installed");
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Nobody is signed in. */
    public boolean isAuthValid() {
        return false;
    }

    public boolean isClientValid() {
        return false;
    }

    /** Nobody is signed in, so nothing is removed. */
    public void removeAccount(boolean removeCookie) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, notInstalled());
        }
    }
}
