// Stand-in for the closed Umeng push SDK (com.umeng.message): not available, registration fails and no message arrives.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDesc);
}
