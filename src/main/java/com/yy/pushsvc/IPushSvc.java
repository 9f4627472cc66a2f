/*
 * Declares the service calls PushMgr makes on PushService, plus a Binder base class that registers
 * itself under DESCRIPTOR. asInterface looks only for a local interface, so the caller gets the
 * service object itself. Each method then runs as a direct Java call on the caller's thread, not
 * through a binder transaction.
 */
package com.yy.pushsvc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Calls from PushMgr into PushService. Stub.asInterface answers only a binder from the same
 * process (the service's own PushBinderSvcStub); no cross-process proxy exists, so a binder
 * from another process gives null.
 */
public interface IPushSvc extends IInterface {

    String DESCRIPTOR = "com.yy.pushsvc.IPushSvc";

    abstract class Stub extends Binder implements IPushSvc {

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object. Without it, asInterface returns null.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushSvc asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // An interface registered under the same descriptor that is not an IPushSvc also gives
            // null, not a ClassCastException.
            return (local instanceof IPushSvc) ? (IPushSvc) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so the object itself can be handed out wherever an
            // IBinder is expected.
            return this;
        }
    }

    int getVersion() throws RemoteException;

    void appRegister(int appKey, byte[] ticket) throws RemoteException;

    void appDeregister(int appKey) throws RemoteException;

    void msgReceived(long msgId) throws RemoteException;

    void msgOpened(long msgId) throws RemoteException;

    void appBind(int appID, String account, byte[] ticket, boolean multi, String appVer, byte[] thirdTokenForNonSys) throws RemoteException;

    void appUnbind(int appID, String account, byte[] ticket, boolean multi) throws RemoteException;

    String getToken() throws RemoteException;

    void test() throws RemoteException;

    void setTag(List<String> tags, byte[] ticket, boolean append) throws RemoteException;

    void delTag(List<String> tags, byte[] ticket) throws RemoteException;

    boolean checkValidMsgId(long msgId) throws RemoteException;

    void recordMsg(byte[] msgBody, long msgID, boolean inservice) throws RemoteException;

    void savePushAccountToPersistence(String account) throws RemoteException;

    String getAccountFromPersistence() throws RemoteException;

    boolean removeAccountFromDB(String account) throws RemoteException;

    String getYYToken() throws RemoteException;

    String getAccount() throws RemoteException;

    void reportPushDeviceInfoToPsr(int serialNo, byte[] data) throws RemoteException;

    void reportPushMsgStatInfosToPsr(String channel, long msgId, long pushId, long stat, String ext) throws RemoteException;
}
