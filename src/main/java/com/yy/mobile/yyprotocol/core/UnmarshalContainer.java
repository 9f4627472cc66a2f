/*
 * Mirror of MarshalContainer: each method pops a Uint32 count, then decodes that many elements
 * with the matching Unpack pop calls and adds them to the container the caller passes in.
 * Marshallable elements are created by reflection and then fill themselves through unmarshall, so
 * the Unpack position moves forward by exactly what marshall wrote. Decoding anything in a
 * different order or with other types than the writer used puts every later read out of step.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads what MarshalContainer wrote: a Uint32 element count, then the elements, added to the
 * caller's collection or map (entries already there stay). Marshallable elements are made with
 * the class's public no-argument constructor. Input that runs short throws UnpackException.
 */
public class UnmarshalContainer {

    /**
     * Returned as a long, so a count above Integer.MAX_VALUE stays positive and the loops below
     * still count down correctly.
     */
    private static long popCount(Unpack unpack) {
        return unpack.popUint32().longValue();
    }

    /**
     * Builds one element and decodes it straight from the stream; it never returns a half-made
     * element.
     */
    private static <T extends Marshallable> T newElement(Class<T> clazz, Unpack unpack) {
        T item;
        try {
            // Requires a public no-argument constructor; an abstract class, an interface or a
            // private constructor ends in InstantiationException or IllegalAccessException.
            item = clazz.newInstance();
        } catch (InstantiationException e) {
            // Both reflection failures are wrapped in UnpackException, so callers handle a single
            // exception type for bad input and for bad classes.
            throw new UnpackException(e);
        } catch (IllegalAccessException e) {
            throw new UnpackException(e);
        }
        item.unmarshall(unpack);
        return item;
    }

    public static void unmarshalColUint32(Unpack unpack, Collection<Uint32> col) {
        // Counting down from the popped count reads exactly that many items; a count of 0 reads
        // nothing and leaves the collection as it was.
        for (long i = popCount(unpack); i > 0; i--) {
            col.add(unpack.popUint32());
        }
    }

    public static void unmarshalColUint64(Unpack unpack, Collection<Uint64> col) {
        for (long i = popCount(unpack); i > 0; i--) {
            col.add(unpack.popUint64());
        }
    }

    public static <T extends Marshallable> void unmarshalColMarshallable(Unpack unpack, Collection<T> col,
                                                                         Class<? extends T> clazz) {
        for (long i = popCount(unpack); i > 0; i--) {
            col.add(newElement(clazz, unpack));
        }
    }

    public static void unmarshalColMapStringString(Unpack unpack, Collection<Map<String, String>> col) {
        for (long i = popCount(unpack); i > 0; i--) {
            // A new HashMap for every element, so the maps added to the collection share no
            // entries.
            Map<String, String> map = new HashMap<String, String>();
            unmarshalMapStringString(unpack, map);
            col.add(map);
        }
    }

    public static void unmarshalColMapUint32String(Unpack unpack, Collection<Map<Uint32, String>> col) {
        for (long i = popCount(unpack); i > 0; i--) {
            Map<Uint32, String> map = new HashMap<Uint32, String>();
            unmarshalMapUint32String(unpack, map);
            col.add(map);
        }
    }

    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> map) {
        for (long i = popCount(unpack); i > 0; i--) {
            // The key is popped into its own variable before the value, matching the
            // key-then-value order MarshalContainer wrote.
            String key = unpack.popString();
            // A key that appears twice, or already exists in the caller's map, is overwritten by
            // the later value.
            map.put(key, unpack.popString());
        }
    }

    public static void unmarshalMapUint16String(Unpack unpack, Map<Uint16, String> map) {
        for (long i = popCount(unpack); i > 0; i--) {
            Uint16 key = unpack.popUint16();
            map.put(key, unpack.popString());
        }
    }

    public static void unmarshalMapUint32String(Unpack unpack, Map<Uint32, String> map) {
        for (long i = popCount(unpack); i > 0; i--) {
            Uint32 key = unpack.popUint32();
            map.put(key, unpack.popString());
        }
    }

    public static void unmarshalMapUint32Uint32(Unpack unpack, Map<Uint32, Uint32> map) {
        for (long i = popCount(unpack); i > 0; i--) {
            Uint32 key = unpack.popUint32();
            map.put(key, unpack.popUint32());
        }
    }

    public static void unmarshalMapUint64Uint32(Unpack unpack, Map<Uint64, Uint32> map) {
        for (long i = popCount(unpack); i > 0; i--) {
            Uint64 key = unpack.popUint64();
            map.put(key, unpack.popUint32());
        }
    }

    public static <T extends Marshallable> void unmarshalMapStringMarshallable(Unpack unpack, Map<String, T> map,
                                                                               Class<? extends T> clazz) {
        for (long i = popCount(unpack); i > 0; i--) {
            String key = unpack.popString();
            // The value is decoded right after its key, since no length prefix lets the reader
            // skip it.
            map.put(key, newElement(clazz, unpack));
        }
    }

    public static <T extends Marshallable> void unmarshalMapUint32Marshallable(Unpack unpack, Map<Uint32, T> map,
                                                                               Class<? extends T> clazz) {
        for (long i = popCount(unpack); i > 0; i--) {
            Uint32 key = unpack.popUint32();
            // A repeated Uint32 key keeps only the last decoded value, because Uint32 equality is
            // by value.
            map.put(key, newElement(clazz, unpack));
        }
    }

    public static <T extends Marshallable> void unmarshalMapUint64Marshallable(Unpack unpack, Map<Uint64, T> map,
                                                                               Class<? extends T> clazz) {
        for (long i = popCount(unpack); i > 0; i--) {
            Uint64 key = unpack.popUint64();
            // A repeated Uint64 key keeps only the last decoded value, because Uint64 equality is
            // by its 64 bits.
            map.put(key, newElement(clazz, unpack));
        }
    }
}
