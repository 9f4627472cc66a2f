/*
 * Holds a settable current environment number and gives an app id.
 */
package com.duowan.baseapi.service.protocol;

public interface ServiceEnvironment {

    int getAppId();

    void setCurrentEnvironment(int environment);

    int getCurrentEnvironment();

}
