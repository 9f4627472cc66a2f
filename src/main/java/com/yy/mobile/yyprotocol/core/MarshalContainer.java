/*
 * Static helpers that write protocol collections and maps into a Pack. Each method first pushes
 * the element count as a Uint32, then the elements in iteration order; map entries go as key then
 * value. Plain values use Pack's typed push methods, while Marshallable values write their own
 * fields with no length in front. Nested containers, such as a collection of maps, repeat the
 * count-then-items layout for each inner map. The reader must walk exactly the same types in the
 * same order, which UnmarshalContainer does.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.Map;

/**
 * Writes collections and maps into a Pack: a Uint32 element count, then each element (for a map,
 * each key followed by its value). UnmarshalContainer reads the same layout back.
 */
public class MarshalContainer {

    public static void marshalColUint32(Pack pack, Collection<Uint32> col) {
        // The count is written as an unsigned 32-bit number ahead of the items, so the reader
        // knows how many items to pop.
        pack.push(new Uint32(col.size()));
        for (Uint32 item : col) {
            pack.push(item);
        }
    }

    public static void marshalColUint64(Pack pack, Collection<Uint64> col) {
        pack.push(new Uint32(col.size()));
        for (Uint64 item : col) {
            pack.push(item);
        }
    }

    public static void marshalColMarshallable(Pack pack, Collection<? extends Marshallable> col) {
        pack.push(new Uint32(col.size()));
        for (Marshallable item : col) {
            // No size goes before each element, so the reader cannot skip one and must decode it
            // with the same class.
            item.marshall(pack);
        }
    }

    public static void marshalColMapStringString(Pack pack, Collection<Map<String, String>> col) {
        pack.push(new Uint32(col.size()));
        for (Map<String, String> item : col) {
            // Each inner map writes its own count: two maps of one entry each give outer count 2,
            // then count 1 and its pair, twice.
            marshalMapStringString(pack, item);
        }
    }

    public static void marshalColMapUint32String(Pack pack, Collection<Map<Uint32, String>> col) {
        pack.push(new Uint32(col.size()));
        for (Map<Uint32, String> item : col) {
            marshalMapUint32String(pack, item);
        }
    }

    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        // Example {"a":"b"} gives 10 bytes: 01 00 00 00 for the count, then 01 00 61 for "a" and
        // 01 00 62 for "b".
        pack.push(new Uint32(map.size()));
        // Entries go in the map's own iteration order, which can differ between map types; the
        // reader puts them back by key, so the order does not change the decoded content.
        for (Map.Entry<String, String> e : map.entrySet()) {
            pack.push(e.getKey());
            pack.push(e.getValue());
        }
    }

    public static void marshalMapUint16String(Pack pack, Map<Uint16, String> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<Uint16, String> e : map.entrySet()) {
            // Each Uint16 key takes 2 bytes, so one entry costs 2 bytes plus the string's 2-byte
            // count and its UTF-8 bytes.
            pack.push(e.getKey());
            pack.push(e.getValue());
        }
    }

    public static void marshalMapUint32String(Pack pack, Map<Uint32, String> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<Uint32, String> e : map.entrySet()) {
            pack.push(e.getKey());
            pack.push(e.getValue());
        }
    }

    public static void marshalMapUint32Uint32(Pack pack, Map<Uint32, Uint32> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<Uint32, Uint32> e : map.entrySet()) {
            pack.push(e.getKey());
            pack.push(e.getValue());
        }
    }

    public static void marshalMapUint64Uint32(Pack pack, Map<Uint64, Uint32> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<Uint64, Uint32> e : map.entrySet()) {
            pack.push(e.getKey());
            pack.push(e.getValue());
        }
    }

    public static void marshalMapStringMarshallable(Pack pack, Map<String, ? extends Marshallable> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<String, ? extends Marshallable> e : map.entrySet()) {
            pack.push(e.getKey());
            // The value writes itself right after its key, with no length in front, so the reader
            // must know the value class in advance.
            e.getValue().marshall(pack);
        }
    }

    public static void marshalMapUint32Marshallable(Pack pack, Map<Uint32, ? extends Marshallable> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<Uint32, ? extends Marshallable> e : map.entrySet()) {
            pack.push(e.getKey());
            e.getValue().marshall(pack);
        }
    }

    public static void marshalMapUint64Marshallable(Pack pack, Map<Uint64, ? extends Marshallable> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<Uint64, ? extends Marshallable> e : map.entrySet()) {
            pack.push(e.getKey());
            e.getValue().marshall(pack);
        }
    }
}
