/*
 * Front end for login. Outgoing requests go through sendRequest to the ProtoManagerImpl passed in.
 * Incoming data enters at onLoginData, passes through LoginEventHandler and comes back to
 * notifyListeners, which delivers each event to every registered EventListener. watch, revoke and
 * notifyListeners guard the listener list with this object's monitor. initSystemInfo gathers
 * device and app details into one request, then starts a background task that sends the device ID
 * in a second request, and getPasswdSha1 turns a string into a lowercase hex SHA-1 digest.
 */
package com.bratevik.login;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.bratevik.base.EventListener;
import com.bratevik.base.EventMessage;
import com.bratevik.base.NetworkMonitor;
import com.bratevik.base.RequestBase;
import com.bratevik.base.TaskExecutor;
import com.bratevik.manager.ProtoManagerImpl;
import com.bratevik.outlet.ILogin;
import com.bratevik.outlet.LoginRequest;
import com.bratevik.utils.LogToES;
import com.bratevik.utils.YLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class LoginImp implements ILogin {
    /**
     * Listeners in order of registration, with no duplicates because watch checks contains first.
     */
    ArrayList<EventListener> listeners = new ArrayList<EventListener>();
    /**
     * Created with this instance, so every event it decodes is delivered back through
     * notifyListeners.
     */
    LoginEventHandler eventHandler = new LoginEventHandler(this);
    ProtoManagerImpl sender;

    public LoginImp(ProtoManagerImpl sender) {
        this.sender = sender;
    }

    /**
     * 请求用这个
     */
    @Override
    public int sendRequest(RequestBase req) {
        // Returns -1 without sending when either the request or the sender is null; otherwise the
        // sender's result is passed through.
        return (req != null && sender != null) ? sender.sendRequest(req) : -1;
    }

    @Override
    public void watch(EventListener listener) {
        if (listener != null) {
            synchronized (this) {
                // The contains check makes registering the same listener twice a no-op.
                if (listener != null && !listeners.contains(listener)) {
                    YLog.info("LoginImp", "watch");
                    listeners.add(listener);
                }
            }
        }
    }

    @Override
    public void revoke(EventListener listener) {
        synchronized (this) {
            // A null or unregistered listener is ignored.
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void onLoginData(int validType, int type, byte[] data) {
        // Only validType 0 is decoded; data with any other value is dropped silently.
        if (validType == 0) {
            eventHandler.dispatchEvent(validType, type, data);
        }
    }

    public void notifyListeners(EventMessage msg) {
        if (msg == null)
            return;

        synchronized (this) {
            // Iterating over a copy lets a listener call watch or revoke from inside onEvent
            // without a ConcurrentModificationException, since the lock is re-entrant for the same
            // thread. Callbacks run while the lock is held, so other threads calling watch, revoke
            // or notifyListeners wait until every listener returns.
            for (EventListener listener : new ArrayList<EventListener>(listeners)) {
                listener.onEvent(msg);
            }
        }
    }

    public void initSystemInfo() {
        String mac_address = null;

        int mcc = sender.getContext().getResources().getConfiguration().mcc;
        int mnc = sender.getContext().getResources().getConfiguration().mnc;

        LoginRequest.SystemInfoSetReq req = new LoginRequest.SystemInfoSetReq((byte) 0, NetworkMonitor.getNetworkTypeByte(sender.getContext()));
        req.mTelNetType = NetworkMonitor.getMobileNetworkType(sender.getContext());
        req.mnc = mnc;
        req.mcc = mcc;

        req.terminalType = sender.getTerminalType();
        req.appname = sender.getAppName();
        req.appVer = sender.getAppVersion();
        req.logFilePath = sender.getLogPath();
        req.lcid = Locale.getDefault().getISO3Language();

        try {
            Context gApiContext = sender.getContext();
            WifiManager wifm = (WifiManager) gApiContext.getSystemService(Context.WIFI_SERVICE);
            // Any exception from the Wi-Fi lookups sets the MAC address to an empty string, which
            // is then stored in macaddr.
            if (wifm != null && wifm.getConnectionInfo() != null) {
                mac_address = wifm.getConnectionInfo().getMacAddress();
                req.mWiFiSSid = wifm.getConnectionInfo().getSSID().getBytes();
            }
        } catch (Exception e) {
            mac_address = "";
        }

        // macaddr keeps the request's default only when no Wi-Fi connection info was available.
        if (mac_address != null) {
            req.macaddr = mac_address;
        }

        String phoneModel = Build.MODEL;
        if (phoneModel != null) {
            req.mphoneModel = phoneModel;
        }

        String phoneSystemVersion = Build.VERSION.RELEASE;
        if (phoneSystemVersion != null) {
            req.mSystemVer = phoneSystemVersion;
        }
        // Builds the path from the external storage root plus LogToES's file path only when the
        // sender supplied no log path.
        if (req.logFilePath == null) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String fileName = LogToES.getLogFilePath();
            if (rootPath != null && fileName != null) {
                req.logFilePath = (rootPath + fileName).getBytes();
            }
        }

        SparseArray<byte[]> typeImg = sender.getType2Icons();
        // Copies every key and icon from the sender's table into the request.
        for (int i = 0; i < typeImg.size(); i++) {
            int key = typeImg.keyAt(i);
            req.mType2Icon.put(key, typeImg.get(key));
        }

        YLog.info("YYSDK", "systemInit "
                + " DeviceId(IMEI)= " + req.imei
                + " IMSI MCC (Mobile Country Code)= " + req.mcc + " IMSI MNC (Mobile Network Code)= " + req.mnc
                + " terminalType=" + req.terminalType
                + " phone model= " + req.mphoneModel + " phone system ver=" + req.mSystemVer
                + " logFilePath=" + req.logFilePath
                + " mWifiSSid=" + (req.mWiFiSSid == null ? "null" : new String(req.mWiFiSSid)));

        // The system info request goes out first; the device ID follows later in a separate
        // request from the background task.
        sendRequest(req);

        asyncSetDeviceInfo();
    }


    /**
     * 异步设置imei
     */
    public void asyncSetDeviceInfo() {
        // The device ID is read on TaskExecutor rather than on the calling thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String imei = null;
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) sender.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();
                } catch (Exception e) {
                    YLog.info("YYSDK", "asyncSetInfo get telephone imei error:" + e.getMessage());
                } finally {
                    LoginRequest.AsynSystemInfoSetReq req = new LoginRequest.AsynSystemInfoSetReq();
                    if (null != imei) {
                        req.imei = imei;
                    }
                    YLog.info("YYSDK", "asyncSetInfo, DeviceId(IMEI)= " + req.imei);
                    sendRequest(req);
                }
            }
        });
    }


    @Override
    public byte[] getPasswdSha1(String str) {
        byte[] hexDigest;
        String s = "0123456789abcdef";
        try {
            MessageDigest md = MessageDigest.getInstance("sha-1");
            // getBytes uses the platform default charset, so the same non-ASCII text can hash
            // differently under different charsets; an empty string skips update and yields the
            // digest of empty input.
            int n = str.getBytes().length;
            byte[] input = str.getBytes();
            if (n > 0) {
                md.update(input, 0, n);
            }
            byte[] digest = md.digest();
            byte temp[] = new byte[s.length()];
            byte hexDigits[] = s.getBytes();
            hexDigest = new byte[40];
            // 将20字节摘要转为40个十六进制字符
            for (int i = 0; i < 20; i++) {
                // Two hex characters per digest byte: 0xAB gives high nibble 10 and low nibble 11,
                // written as 'a' then 'b'. The 0xf0 and 0xf masks strip the sign extension of
                // negative bytes before indexing.
                hexDigest[2 * i] = hexDigits[(digest[i] & 0xf0) >> 4];
                hexDigest[2 * i + 1] = hexDigits[digest[i] & 0xf];
            }
        } catch (NoSuchAlgorithmException e) {
            YLog.error("YYSDK", "jdoe getPasswdSha1 exception");
            e.printStackTrace();
            // Callers receive null when SHA-1 is unavailable.
            hexDigest = null;
        }
        return hexDigest;
    }
}
