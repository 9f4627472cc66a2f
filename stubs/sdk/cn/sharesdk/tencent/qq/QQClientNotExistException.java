// Stand-in for the closed ShareSDK (cn.sharesdk): no platform app is installed or signed in, so every action ends in onError.
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {

    public QQClientNotExistException() {
        super("QQ client is not installed");
    }
}
