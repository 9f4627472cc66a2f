/*
 * Round-trips values through Pack and Unpack. Each test pushes a sequence, reads it back with the
 * matching pop calls in the same order, and uses size() == 0 to check that no byte is left over.
 * Item is a small Marshallable holding a Uint32 id then a string; it feeds the Marshallable
 * collection and map helpers of MarshalContainer and UnmarshalContainer. The last test cuts
 * encodings short and checks through assertShort that each read fails with UnpackException.
 */
package com.yy.mobile.yyprotocol.core;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * What a Pack writes, an Unpack reads back in the same order; input that runs short fails with
 * UnpackException, which decoders catch as Exception or Throwable.
 */
public class PackUnpackTest {

    public static class Item implements Marshallable {
        public Uint32 id = new Uint32(0);
        public String name = "";

        public Item() {
        }

        Item(long id, String name) {
            this.id = new Uint32(id);
            this.name = name;
        }

        @Override
        public void marshall(Pack pack) {
            // This order is the wire order, and unmarshall pops in the same order.
            pack.push(id).push(name);
        }

        @Override
        public void unmarshall(Unpack unpack) {
            id = unpack.popUint32();
            name = unpack.popString();
        }

        @Override
        public boolean equals(Object o) {
            // Comparing both fields lets round-trip checks use assertEquals on whole lists and
            // maps of Items.
            return o instanceof Item && ((Item) o).id.equals(id) && ((Item) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            // Hashing id alone stays consistent with equals, because equal Items always share an
            // id.
            return id.hashCode();
        }
    }

    @Test
    public void scalarsRoundTrip() {
        // 70000 is more than 65535, the largest count a Uint16 holds; the nonzero last byte makes
        // a truncated or zero-filled read fail the comparison.
        byte[] big = new byte[70000];
        big[69999] = 7;
        Pack pack = new Pack();
        // Each value sits at an edge: the largest Uint16 and Uint32, a Uint64 built from -1 with
        // all 64 bits set, negative Int64 and int, both booleans, a string with non-ASCII
        // characters, an empty string, and byte arrays.
        pack.push(new Uint16(65535)).push(new Uint32(0xFFFFFFFFL)).push(new Uint64(-1L))
                .push(new Int64(-5L)).push(-2).push(true).push(false)
                .push("h\u00e9llo \u4f60\u597d").push("").push(new byte[]{1, 2, 3}).pushBytes32(new byte[]{9})
                .push(big);

        Unpack up = new Unpack(pack.toBytes());
        assertEquals(65535, up.popUint16().intValue());
        assertEquals(4294967295L, up.popUint32().longValue());
        // All 64 bits read back as 18446744073709551615, so the value is treated as unsigned
        // rather than as -1.
        assertEquals("18446744073709551615", up.popUint64().toString());
        assertEquals(-5L, up.popInt64().longValue());
        assertEquals(-2, up.popInt());
        assertTrue(up.popBoolean());
        assertFalse(up.popBoolean());
        assertEquals("h\u00e9llo \u4f60\u597d", up.popString());
        assertEquals("", up.popString());
        assertArrayEquals(new byte[]{1, 2, 3}, up.popBytes());
        assertArrayEquals(new byte[]{9}, up.popBytes32());
        // more than 65535 bytes: an empty Uint16-counted array, then a Uint32-counted one
        assertEquals(0, up.popBytes().length);
        assertArrayEquals(big, up.popBytesUint32());
        // Nothing is left to read once every pushed value has been popped.
        assertEquals(0, up.size());
    }

    @Test
    public void valuesAreLittleEndianAndUnsigned() {
        byte[] bytes = new Pack().push(new Uint32(0x01020304)).push("ab").toBytes();
        // 0x01020304 comes out lowest byte first as 4, 3, 2, 1; "ab" is a 2-byte little-endian
        // length of 2 followed by its two bytes, with no terminator.
        assertArrayEquals(new byte[]{4, 3, 2, 1, 2, 0, 'a', 'b'}, bytes);

        // Uint32(-1) keeps the 32 bits 0xFFFFFFFF: longValue reads them as 4294967295 and intValue
        // as -1.
        assertEquals(4294967295L, new Uint32(-1).longValue());
        assertEquals(-1, new Uint32(-1).intValue());
        // Parsing a decimal string gives a value equal to the one built from the number.
        assertEquals(new Uint32(1228), new Uint32("1228"));
        assertEquals(new Uint32(7), Uint32.toUInt(7L));
        // -1 wraps to the type's maximum: 65535 for Uint16 and 255 for Uint8.
        assertEquals(65535, new Uint16(-1).intValue());
        assertEquals(255, new Uint8(-1).intValue());
        // 18446744073709551615 is 2^64 − 1, the same bits as -1L.
        assertEquals(new Uint64(-1L), new Uint64("18446744073709551615"));
        assertEquals(new Int64(-3L), Int64.toUInt(-3L));
    }

    @Test
    public void collectionsRoundTrip() {
        // 0xFFFFFFFF checks that list elements keep the full unsigned range.
        List<Uint32> u32 = Arrays.asList(new Uint32(1), new Uint32(0xFFFFFFFFL));
        // The same helper writes a Set; HashSet order can differ, so the result is compared as a
        // set after reading.
        Set<Uint32> u32set = new HashSet<Uint32>(u32);
        List<Uint64> u64 = Arrays.asList(new Uint64(5L), new Uint64(-1L));
        List<Item> items = Arrays.asList(new Item(1, "a"), new Item(2, "b"));
        Map<String, String> ss = new HashMap<String, String>();
        ss.put("k", "v");
        Map<Uint32, String> us = new HashMap<Uint32, String>();
        us.put(new Uint32(3), "three");
        // The empty map checks that a map with zero entries survives inside a collection.
        List<Map<String, String>> colSs = Arrays.asList(ss, new HashMap<String, String>());
        List<Map<Uint32, String>> colUs = Arrays.asList(us);

        Pack pack = new Pack();
        // All six parts go into one Pack, back to back, so the reads below must come in this same
        // order.
        MarshalContainer.marshalColUint32(pack, u32);
        MarshalContainer.marshalColUint32(pack, u32set);
        MarshalContainer.marshalColUint64(pack, u64);
        MarshalContainer.marshalColMarshallable(pack, items);
        MarshalContainer.marshalColMapStringString(pack, colSs);
        MarshalContainer.marshalColMapUint32String(pack, colUs);

        Unpack up = new Unpack(pack.toBytes());
        List<Uint32> u32back = new ArrayList<Uint32>();
        UnmarshalContainer.unmarshalColUint32(up, u32back);
        assertEquals(u32, u32back);
        Set<Uint32> u32setBack = new HashSet<Uint32>();
        UnmarshalContainer.unmarshalColUint32(up, u32setBack);
        assertEquals(u32set, u32setBack);
        List<Uint64> u64back = new ArrayList<Uint64>();
        UnmarshalContainer.unmarshalColUint64(up, u64back);
        assertEquals(u64, u64back);
        List<Item> itemsBack = new ArrayList<Item>();
        // Item.class gives the helper the type to rebuild each element as.
        UnmarshalContainer.unmarshalColMarshallable(up, itemsBack, Item.class);
        assertEquals(items, itemsBack);
        List<Map<String, String>> colSsBack = new ArrayList<Map<String, String>>();
        UnmarshalContainer.unmarshalColMapStringString(up, colSsBack);
        assertEquals(colSs, colSsBack);
        List<Map<Uint32, String>> colUsBack = new ArrayList<Map<Uint32, String>>();
        UnmarshalContainer.unmarshalColMapUint32String(up, colUsBack);
        assertEquals(colUs, colUsBack);
        // Zero left over shows that each helper consumed exactly what its counterpart wrote.
        assertEquals(0, up.size());
    }

    @Test
    public void mapsRoundTrip() {
        Map<String, String> ss = new HashMap<String, String>();
        ss.put("a", "1");
        // An empty string value must round-trip as well.
        ss.put("b", "");
        Map<Uint16, String> u16s = new HashMap<Uint16, String>();
        // 65012 is above 32767, so this key checks the unsigned Uint16 range.
        u16s.put(new Uint16(65012), "yym115and");
        Map<Uint32, String> u32s = new HashMap<Uint32, String>();
        u32s.put(new Uint32(1), "x");
        Map<Uint32, Uint32> u32u32 = new HashMap<Uint32, Uint32>();
        u32u32.put(new Uint32(1), new Uint32(2));
        Map<Uint64, Uint32> u64u32 = new HashMap<Uint64, Uint32>();
        u64u32.put(new Uint64(10L), new Uint32(1));
        Map<String, Item> sItem = new HashMap<String, Item>();
        sItem.put("i", new Item(1, "a"));
        Map<Uint32, Item> u32Item = new HashMap<Uint32, Item>();
        u32Item.put(new Uint32(4), new Item(4, "d"));
        Map<Uint64, Item> u64Item = new HashMap<Uint64, Item>();
        u64Item.put(new Uint64(8L), new Item(8, "h"));

        Pack pack = new Pack();
        MarshalContainer.marshalMapStringString(pack, ss);
        MarshalContainer.marshalMapUint16String(pack, u16s);
        MarshalContainer.marshalMapUint32String(pack, u32s);
        MarshalContainer.marshalMapUint32Uint32(pack, u32u32);
        MarshalContainer.marshalMapUint64Uint32(pack, u64u32);
        MarshalContainer.marshalMapStringMarshallable(pack, sItem);
        MarshalContainer.marshalMapUint32Marshallable(pack, u32Item);
        MarshalContainer.marshalMapUint64Marshallable(pack, u64Item);

        Unpack up = new Unpack(pack.toBytes());
        // Each map is read into an empty map of its type; equality with the original shows that
        // keys and values both survived.
        Map<String, String> ssBack = new HashMap<String, String>();
        UnmarshalContainer.unmarshalMapStringString(up, ssBack);
        assertEquals(ss, ssBack);
        Map<Uint16, String> u16sBack = new HashMap<Uint16, String>();
        UnmarshalContainer.unmarshalMapUint16String(up, u16sBack);
        assertEquals(u16s, u16sBack);
        Map<Uint32, String> u32sBack = new HashMap<Uint32, String>();
        UnmarshalContainer.unmarshalMapUint32String(up, u32sBack);
        assertEquals(u32s, u32sBack);
        Map<Uint32, Uint32> u32u32Back = new HashMap<Uint32, Uint32>();
        UnmarshalContainer.unmarshalMapUint32Uint32(up, u32u32Back);
        assertEquals(u32u32, u32u32Back);
        Map<Uint64, Uint32> u64u32Back = new HashMap<Uint64, Uint32>();
        UnmarshalContainer.unmarshalMapUint64Uint32(up, u64u32Back);
        assertEquals(u64u32, u64u32Back);
        Map<String, Item> sItemBack = new HashMap<String, Item>();
        UnmarshalContainer.unmarshalMapStringMarshallable(up, sItemBack, Item.class);
        assertEquals(sItem, sItemBack);
        Map<Uint32, Item> u32ItemBack = new HashMap<Uint32, Item>();
        UnmarshalContainer.unmarshalMapUint32Marshallable(up, u32ItemBack, Item.class);
        assertEquals(u32Item, u32ItemBack);
        Map<Uint64, Item> u64ItemBack = new HashMap<Uint64, Item>();
        UnmarshalContainer.unmarshalMapUint64Marshallable(up, u64ItemBack, Item.class);
        assertEquals(u64Item, u64ItemBack);
        // Zero left over shows that the eight map encodings ended exactly where the next one
        // began.
        assertEquals(0, up.size());
    }

    @Test
    public void shortInputThrowsUnpackException() {
        // push("hello") is 2 length bytes plus 5 characters, 7 bytes in all; keeping 4 leaves a
        // length of 5 with only 2 bytes behind it.
        byte[] stringCut = Arrays.copyOf(new Pack().push("hello").toBytes(), 4);
        // A count of 0xFFFFFFFF with no bytes after it, so popBytes32 has far fewer bytes than it
        // needs.
        byte[] bytes32Cut = new Pack().push(new Uint32(0xFFFFFFFFL)).toBytes();
        // A collection count of 2 followed by a single Item, so reading the second Item runs out.
        Pack oneOfTwo = new Pack().push(new Uint32(2));
        new Item(1, "a").marshall(oneOfTwo);
        final byte[] listCut = oneOfTwo.toBytes();

        // Each reader gets fewer bytes than its pop needs: 2 of 4 for Uint32, 1 of 2 for Uint16, 7
        // of 8 for the 64-bit values, 3 of 4 for int, and none for a boolean.
        final Unpack u32 = new Unpack(new byte[]{1, 2});
        assertShort(new Runnable() { public void run() { u32.popUint32(); } });
        final Unpack u16 = new Unpack(new byte[]{1});
        assertShort(new Runnable() { public void run() { u16.popUint16(); } });
        final Unpack u64 = new Unpack(new byte[7]);
        assertShort(new Runnable() { public void run() { u64.popUint64(); } });
        final Unpack i64 = new Unpack(new byte[7]);
        assertShort(new Runnable() { public void run() { i64.popInt64(); } });
        final Unpack i32 = new Unpack(new byte[3]);
        assertShort(new Runnable() { public void run() { i32.popInt(); } });
        final Unpack bool = new Unpack(new byte[0]);
        assertShort(new Runnable() { public void run() { bool.popBoolean(); } });
        final Unpack str = new Unpack(stringCut);
        assertShort(new Runnable() { public void run() { str.popString(); } });
        final Unpack b32 = new Unpack(bytes32Cut);
        assertShort(new Runnable() { public void run() { b32.popBytes32(); } });
        assertShort(new Runnable() {
            public void run() {
                UnmarshalContainer.unmarshalColMarshallable(new Unpack(listCut), new ArrayList<Item>(), Item.class);
            }
        });
    }

    /**
     * A pop that returns normally fails the test, and any exception other than UnpackException
     * escapes and fails it too.
     */
    private static void assertShort(Runnable pop) {
        try {
            pop.run();
            fail("reading past the end must fail");
        } catch (UnpackException expected) {
            // decoders catch this as Exception or Throwable
        }
    }
}
