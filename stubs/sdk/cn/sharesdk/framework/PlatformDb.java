// Stand-in for the closed ShareSDK (cn.sharesdk): no platform app is installed or signed in, so every action ends in onError.
package cn.sharesdk.framework;

/**
 * The signed-in user of a platform; nobody is signed in, so every value is "".
 */
public class PlatformDb {

    /**
     * This stub always returns "". The library returns the stored id of the signed-in user.
     */
    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getToken() {
        return "";
    }
}
