/*
 * Callbacks the native layer makes: incoming packets by module and request type, data encoding,
 * ISP and network info, and storage of LBS IP lists and client config as byte arrays.
 */
package com.bratevik.base;

/**
 * What the native layer calls back into, through YYSdk.
 */
public interface SdkApi {
    void dispatchPacket(int modType, int reqType, byte[] rawData);

    byte[] itnaEncode(byte[] data, int algorithmCode);

    int getIspType();

    void updateNetworkInfo();

    void saveLbsIp(int netProtocType, byte[] lbsIpList);

    byte[] getLbsIp(int netProtocType);

    void saveDynDefaultLbs(byte[] lbsIpList);

    byte[] getDynDefaultLbs();

    void saveClientConfig(byte[] config);

    byte[] getClientConfig();
}
