/*
 * Checks BinaryWriter's tagged encoding byte by byte for numbers, a string, a map and a nested
 * Writable struct, written into a buffer that starts at 2 bytes and must grow. Also checks that
 * tags above 255 and unsupported value types raise EncodeException.
 */
package com.tencent.turingcam;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class BinaryWriterTest {

    private static byte[] written(BinaryWriter writer) {
        // Only bytes up to the buffer's position were written; the backing array can be longer
        // after growth.
        return Arrays.copyOf(writer.buffer.array(), writer.buffer.position());
    }

    @Test
    public void writesTaggedValuesAndStructsGrowingTheBuffer() {
        // A capacity of 2 is smaller than the expected output, so the writes below only pass if
        // the buffer grows.
        BinaryWriter writer = new BinaryWriter(2);
        writer.writeObject(0, 1);
        writer.writeObject(300, 2);
        writer.writeObject("ab", 20);
        writer.writeObject(Collections.singletonMap("k", true), 3);
        writer.writeObject((Writable) w -> w.writeLong(100L, 0), 4);
        assertArrayEquals(new byte[]{
                0x1C,                                   // tag 1, zero: type 12, no payload
                0x21, 0x01, 0x2C,                       // tag 2, short 300
                (byte) 0xF6, 20, 2, 'a', 'b',           // tag 20 in its own byte, string of 2
                0x38, 0x00, 0x01, 0x06, 1, 'k', 0x10, 1, // map of 1: key tag 0, value tag 1
                0x4A, 0x00, 100, 0x0B                   // struct: open, long 100 as a byte, close
        }, written(writer));
    }

    @Test(expected = EncodeException.class)
    public void tagPast255IsRefused() {
        // 256 is the first tag that does not fit in one byte.
        new BinaryWriter(8).writeInt(1, 256);
    }

    @Test(expected = EncodeException.class)
    public void unsupportedTypeIsRefused() {
        new BinaryWriter(8).writeObject(new Object(), 0);
    }
}
