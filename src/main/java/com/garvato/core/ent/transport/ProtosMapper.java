/*
 * Maps a protocol's max and min types to the message class used to parse it, with one mapper per
 * ServiceEnvironment. Classes are added through registerAll or register, and findProtocolClass
 * looks them up by a long key packed from max and min; EntCoreImpl uses it for replies that have
 * no response type and for registerBroadcast.
 */
package com.garvato.core.ent.transport;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.service.protocol.ServiceEnvironment;
import com.duowan.basesdk.util.NullArgChecker;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map between  protocol type and protocol class.<p>
 * A protocol received from the server is looked up here to find the class to deserialize it with.
 */
public class ProtosMapper {
    /**
     * Keyed by makeKey(max, min); a concurrent map, so lookups from the reply thread can run while
     * classes are registered.
     */
    private Map<Long, Class<? extends RangedProtocolMessage>> protocolClasses;
    /**
     * One mapper per ServiceEnvironment, looked up with its equals and hashCode; only accessed
     * inside the synchronized getInstance.
     */
    private static Map<ServiceEnvironment, ProtosMapper> instances = new HashMap<ServiceEnvironment, ProtosMapper>();

    private ProtosMapper() {
        protocolClasses = new ConcurrentHashMap<Long, Class<? extends RangedProtocolMessage>>();
    }

    /**
     * The first call for an environment creates and stores its mapper, and each later call returns
     * that same instance.
     */
    public static synchronized ProtosMapper getInstance(ServiceEnvironment app) {
        ProtosMapper mapper = null;
        if (!instances.containsKey(app)) {
            mapper = new ProtosMapper();
            instances.put(app, mapper);
        } else {
            mapper = instances.get(app);
        }

        return mapper;
    }

    /**
     * Each class is instantiated to read its types, so it needs a public no-argument constructor;
     * a class that fails is logged and skipped while the others are still added. With no classes
     * given nothing changes.
     */
    public void registerAll(Class<? extends RangedProtocolMessage>... clazz) {
        if (FP.size(clazz) > 0) {
            HashMap<Long, Class<? extends RangedProtocolMessage>> protocols = new HashMap<Long, Class<? extends RangedProtocolMessage>>(
                    clazz.length);
            long key;
            for (Class<? extends RangedProtocolMessage> entry : clazz) {
                Class<? extends RangedProtocolMessage> protocolClazz = entry;
                RangedProtocolMessage protocol = null;
                try {
                    protocol = protocolClazz.newInstance();
                    key = makeKey(protocol.getMaxType().intValue(), protocol.getMinType().intValue());
                    protocols.put(key, entry);
                } catch (Exception e) {
                    MLog.error("ProtosMapperV2", "add protocol class error.", e);
                }

            }
            // All collected classes are added in one putAll; within one call a later class with
            // the same max.min replaces an earlier one, and existing entries with those keys are
            // overwritten.
            protocolClasses.putAll(protocols);
        }
    }

    /**
     * Unlike registerAll, the keys are given by the caller, and an existing class for the same
     * pair is replaced without a check.
     */
    public void register(Class<? extends RangedProtocolMessage> protocolClass, int maxKey, int minKey) {
        NullArgChecker.checkNotNull("protocolClass", protocolClass);
        long key = makeKey(maxKey, minKey);
        this.protocolClasses.put(key, protocolClass);
    }

    /**
     * Returns null when no class is registered for the pair, which makes the reply path post a raw
     * EntFrame.
     */
    public Class<? extends RangedProtocolMessage> findProtocolClass(int maxKey, int minKey) {
        long key = makeKey(maxKey, minKey);

        return protocolClasses.get(key);
    }

    /**
     * Puts max in the bits above 16 and min in the low 16 bits; for example max 3100, min 1 gives
     * 3100 * 65536 + 1 = 203161601. Pairs stay distinct only while min fits in 0..65535; a larger
     * min would overlap the bits of max.
     */
    private long makeKey(int maxKey, int minKey) {
        return (long) maxKey << 16 | minKey;
    }

}
