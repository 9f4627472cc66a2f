/*
 * Keeps one static connection, target address and pending queue shared by every YYSdk instance,
 * all under the class lock, and passes server frames to the last instance that called InitSDK.
 */
package com.bratevik.jni;

import com.bratevik.base.HeaderMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the signalling SDK's native libraries (gnustl_shared, protocomm, signalsdk), which
 * YYSdk loads: nothing is loaded; the requests go over one loopback TCP connection to the
 * replacement server's channel, and what comes back is handed to YYSdk.onEvent on a reader
 * thread, as the native library calls it from its own.
 * <p>
 * Frames, both ways, little-endian: int module, int type, int length, the request or event bytes
 * (10-byte header and body, as the Java side writes and reads them). Module -1 comes from the
 * server for this stand-in only: type 1 carries what queryInfo(0, 1, 0) answers after sign-in.
 * <p>
 * Where it connects: the access point of the last LoginRequest.ConfigDbgAPReq the app sent (its
 * stored debug config, signal access point first), else 127.0.0.1 and the port in System property
 * replacement.channel.port. Requests sent while there is nowhere to connect wait and go out on
 * connecting. When the address changes (another server), the old connection is closed.
 */
@Implements(YYSdk.class)
@DoNotInstrument
public class ShadowYYSdk {

    public static final String CHANNEL_PORT_PROPERTY = "replacement.channel.port";

    @RealObject
    private YYSdk realSdk;

    private static YYSdk sdk;
    private static Socket socket;
    private static String connectedTo;
    private static String debugAccessPoint;
    private static final List<byte[]> pending = new ArrayList<byte[]>();
    private static volatile byte[] loginData = new byte[0];

    @Implementation
    protected boolean init(byte[] config) {
        // Reports success and sets the real object's mInit whenever InitSDK returns 0, which here
        // is always, even when no connection was made.
        boolean ok = InitSDK(config) == 0;
        ReflectionHelpers.setField(realSdk, "mInit", ok);
        return ok;
    }

    @Implementation
    protected int InitSDK(byte[] config) {
        synchronized (ShadowYYSdk.class) {
            sdk = realSdk;
            connect();
        }
        return 0;
    }

    @Implementation
    protected static synchronized void DeInitSDK() {
        disconnect();
        sdk = null;
        loginData = new byte[0];
    }

    @Implementation
    protected static synchronized int sendRequest(int type, int etype, byte[] data) {
        // This is the ConfigDbgAPReq frame. Its address is read before connect runs, so this
        // request already goes to the new target.
        if (type == 0 && etype == 4) {
            readDebugAccessPoint(data);
        }
        ByteBuffer head = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt(type).putInt(etype).putInt(data.length);
        byte[] frame = new byte[12 + data.length];
        System.arraycopy(head.array(), 0, frame, 0, 12);
        System.arraycopy(data, 0, frame, 12, data.length);
        pending.add(frame);

        connect();
        if (socket != null) {
            try {
                OutputStream out = socket.getOutputStream();
                for (byte[] f : pending) {
                    out.write(f);
                }
                out.flush();
                pending.clear();
            } catch (IOException e) {
                // A failed write leaves every frame in pending, so all of them are sent again on
                // the next connection.
                disconnect();
            }
        }
        return 0;
    }

    @Implementation
    protected static byte[] getAllRows(int tableType, int rowNum) {
        // Table reads give an empty array here for any arguments.
        return new byte[0];
    }

    @Implementation
    protected static byte[] getRow(int tableType, int tableId, int index) {
        return new byte[0];
    }

    /**
     * (0, 1): the signed-in user (Uint64 uid, token, cookies, Uint32 wanIp, area, isp), empty
     * before sign-in; nothing else is kept.
     */
    @Implementation
    protected static byte[] queryInfo(int oprType, int serviceType, long clientNo) {
        return oprType == 0 && serviceType == 1 ? loginData : new byte[0];
    }

    @Implementation
    protected static synchronized int getLocalSockPort() {
        return socket != null ? socket.getLocalPort() : 0;
    }

    /**
     * ConfigDbgAPReq: byte mode (1 signal, 2 svc), signal ip, signal port, svc ip, svc port.
     */
    private static void readDebugAccessPoint(byte[] data) {
        HeaderMessage req = new HeaderMessage();
        req.unmarshall(data);
        byte mode = req.popByte();
        String signal = new String(req.popBytes()) + ":" + new String(req.popBytes());
        String svc = new String(req.popBytes()) + ":" + new String(req.popBytes());
        if ((mode & 1) != 0) {
            debugAccessPoint = signal;
        } else if ((mode & 2) != 0) {
            debugAccessPoint = svc;
        }
    }

    private static void connect() {
        String port = System.getProperty(CHANNEL_PORT_PROPERTY);
        String target = debugAccessPoint != null ? debugAccessPoint : port != null ? "127.0.0.1:" + port : null;
        if (target == null || (socket != null && target.equals(connectedTo))) {
            return;
        }
        disconnect();
        try {
            int colon = target.lastIndexOf(':');
            final Socket s = new Socket(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
            s.setTcpNoDelay(true);
            socket = s;
            connectedTo = target;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(s);
                }
            }, "yysdk-channel");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException | RuntimeException e) {
            System.err.println("ShadowYYSdk: can't connect to " + target + ": " + e);
        }
    }

    private static void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        socket = null;
        connectedTo = null;
    }

    private static void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[12];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int type = h.getInt();
                int etype = h.getInt();
                byte[] data = new byte[h.getInt()];
                in.readFully(data);
                if (type == -1) {
                    if (etype == 1) {
                        loginData = data;
                    }
                    continue;
                }
                YYSdk target;
                synchronized (ShadowYYSdk.class) {
                    target = sdk;
                }
                if (target != null) {
                    target.onEvent(type, etype, data);
                }
            }
        } catch (IOException e) {
            // the connection closed
        } finally {
            synchronized (ShadowYYSdk.class) {
                if (socket == s) {
                    disconnect();
                }
            }
        }
    }
}
