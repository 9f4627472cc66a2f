package com.duowan.minivideo.replacement;

import com.bratevik.base.BaseMarshallable;
import com.bratevik.base.HeaderMessage;
import com.bratevik.base.PacketWriter;
import com.garvato.core.ent.protos.PMobcli;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint16;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One channel connection (one app): reads frames, hands each to the route of its (module, type),
 * and writes events back. Frame layout: see ReplacementServer.
 */
public class ChannelSession implements Runnable {

    /**
     * Writes an event body with the push methods.
     */
    public interface Body {
        void write(BaseMarshallable event);
    }

    public final ReplacementServer server;
    private final Socket socket;
    private final OutputStream out;
    // the signed-in user, 0 before sign-in
    public volatile long uid;
    public final Set<Integer> subscribed = ConcurrentHashMap.newKeySet();

    ChannelSession(ReplacementServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // the link is up and the service channel is ready
            send(3, 3, new Body() {
                @Override
                public void write(BaseMarshallable e) {
                    e.pushInt(2);
                }
            });
            sendChannelState();
            byte[] head = new byte[12];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int module = h.getInt();
                int type = h.getInt();
                byte[] data = new byte[h.getInt()];
                in.readFully(data);
                dispatch(module, type, data);
            }
        } catch (EOFException e) {
            // the app closed the channel
        } catch (IOException e) {
            if (!socket.isClosed()) {
                ReplacementServer.log("channel closed: " + e);
            }
        } finally {
            close();
            server.closed(this);
        }
    }

    private void dispatch(int module, int type, byte[] data) {
        ReplacementServer.ChannelRoute route = server.channelRoute(module, type);
        if (route == null) {
            ReplacementServer.log("no handler for channel request " + module + "/" + type);
            return;
        }
        try {
            HeaderMessage request = new HeaderMessage();
            request.unmarshall(data);
            route.handle(this, request);
        } catch (Exception e) {
            ReplacementServer.log("channel request " + module + "/" + type + " failed: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Svc data from the app: decodes the PMobcli.MobPacket, runs the route of its max/min and sends
     * the reply with max, min + 1 and the request's AppData.
     */
    void onSvcData(int appId, byte[] data) throws Exception {
        PMobcli.MobPacket request = new PMobcli.MobPacket();
        request.unString(new ByteString(data));
        int max = request.header.serviceId.intValue();
        int min = request.header.methodId.intValue();
        ReplacementServer.SvcRoute route = server.svcRoute(max, min);
        if (route == null) {
            ReplacementServer.log("no handler for svc " + max + "/" + min);
            return;
        }
        Object reply = route.handle(new ReplacementServer.SvcCall(server, this, appId, request));
        if (reply != null) {
            PMobcli.MobPacket response = packet(max, min + 1, reply);
            response.header.putAppData(request.header.getAppData());
            sendSvc(appId, response);
        }
    }

    /**
     * A frame of the given max/min and body, without AppData.
     */
    public static PMobcli.MobPacket packet(int max, int min, Object body) {
        PMobcli.MobPacket packet = new PMobcli.MobPacket();
        packet.header.serviceId = new Uint16(max);
        packet.header.methodId = new Uint16(min);
        packet.body = ReplacementServer.encode(body);
        return packet;
    }

    /**
     * Sends a frame the app did not ask for (a broadcast: no AppData).
     */
    public void push(int appId, int max, int min, Object body) throws IOException {
        sendSvc(appId, packet(max, min, body));
    }

    public void sendSvc(final int appId, PMobcli.MobPacket packet) throws IOException {
        ByteString bytes = new ByteString();
        packet.toString(bytes);
        final byte[] frame = bytes.getBytes();
        send(4, 1, new Body() {
            @Override
            public void write(BaseMarshallable e) {
                e.pushInt(appId);
                e.pushBytes32(frame);
            }
        });
    }

    /**
     * ETSvcChannelState: ready (2), access point 127.0.0.1.
     */
    public void sendChannelState() throws IOException {
        send(4, 4, new Body() {
            @Override
            public void write(BaseMarshallable e) {
                e.pushInt(2);
                e.pushInt(0x0100007F);
            }
        });
    }

    /**
     * ETLoginKickoff: Uint32 reason, reason text.
     */
    public void kickOff(final int reason, final String text) throws IOException {
        send(0, 19, new Body() {
            @Override
            public void write(BaseMarshallable e) {
                e.pushInt(reason);
                e.pushBytes(ChannelRoutes.bytes(text));
            }
        });
    }

    /**
     * Sends the event of this module and type: the 10-byte header and the body the writer pushes.
     */
    public void send(int module, int type, final Body body) throws IOException {
        HeaderMessage event = new HeaderMessage() {
            @Override
            public byte[] marshall() {
                body.write(this);
                return super.marshall();
            }
        };
        sendRaw(module, type, event.HPmarshall(new PacketWriter(256, null)));
    }

    public synchronized void sendRaw(int module, int type, byte[] data) throws IOException {
        ByteBuffer head = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt(module).putInt(type).putInt(data.length);
        out.write(head.array());
        out.write(data);
        out.flush();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
