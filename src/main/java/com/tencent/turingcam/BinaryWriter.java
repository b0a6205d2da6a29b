/*
 * Encodes values into a tagged binary form inside a ByteBuffer that grows on demand. Each field
 * starts with a head that combines a type code and a tag. Whole numbers are narrowed to the
 * smallest width that holds them, strings become length-prefixed bytes in the configured charset,
 * and maps, lists, arrays and Writable structs recurse through writeObject. The encoded bytes run
 * from 0 to the buffer's current position.
 */
package com.tencent.turingcam;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BinaryWriter {
    /**
     * ensureCapacity may swap in a new buffer, so a reference taken earlier can miss later writes.
     */
    public ByteBuffer buffer;
    /**
     * Charset used by writeString; if the platform rejects it, the default charset is used
     * instead.
     */
    public String charset = "GBK";

    public BinaryWriter(int capacity) {
        this.buffer = ByteBuffer.allocate(capacity);
    }

    public void ensureCapacity(int unitLen) {
        if (this.buffer.remaining() < unitLen) {
            // The new size is twice the old capacity plus the request, e.g. capacity 16 at
            // position 14 needing 6 grows to 44; copying the written prefix leaves the position at
            // 14.
            ByteBuffer grown = ByteBuffer.allocate((this.buffer.capacity() + unitLen) * 2);
            grown.put(this.buffer.array(), 0, this.buffer.position());
            this.buffer = grown;
        }
    }

    // Tags below 15 share the byte with the type; larger tags follow in a separate byte.
    public void writeHead(byte type, int tag) {
        // E.g. tag 3 with type 2 gives one byte 0x32, while tag 20 with type 2 gives 0xF2 then
        // 0x14; tags of 256 or more throw EncodeException.
        if (tag < 15) {
            this.buffer.put((byte) ((tag << 4) | type));
        } else if (tag < 256) {
            this.buffer.put((byte) (type | 0xf0));
            this.buffer.put((byte) tag);
        } else {
            throw new EncodeException("tag is too large: " + tag);
        }
    }

    public void writeByte(byte b, int tag) {
        ensureCapacity(3);
        // Zero is only a head with type 12 and no payload; any other value is a type 0 head plus
        // one byte.
        if (b == 0) {
            writeHead((byte) 12, tag);
            return;
        }
        writeHead((byte) 0, tag);
        this.buffer.put(b);
    }

    public void writeShort(short n, int tag) {
        ensureCapacity(4);
        // Values that fit in a byte fall through to writeByte, so a short of 5 is stored as a byte
        // and 0 as type 12.
        if (n < Byte.MIN_VALUE || n > Byte.MAX_VALUE) {
            writeHead((byte) 1, tag);
            this.buffer.putShort(n);
            return;
        }
        writeByte((byte) n, tag);
    }

    public void writeInt(int n, int tag) {
        ensureCapacity(6);
        // Narrowing chains through writeShort and writeByte, e.g. 70000 takes type 2 with four
        // bytes, 300 takes type 1 with two, 0 takes only a head.
        if (n < Short.MIN_VALUE || n > Short.MAX_VALUE) {
            writeHead((byte) 2, tag);
            this.buffer.putInt(n);
            return;
        }
        writeShort((short) n, tag);
    }

    public void writeLong(long n, int tag) {
        ensureCapacity(10);
        // Only values outside int range use the eight-byte type 3 form.
        if (n < Integer.MIN_VALUE || n > Integer.MAX_VALUE) {
            writeHead((byte) 3, tag);
            this.buffer.putLong(n);
            return;
        }
        writeInt((int) n, tag);
    }

    public void writeFloat(float n, int tag) {
        ensureCapacity(6);
        writeHead((byte) 4, tag);
        this.buffer.putFloat(n);
    }

    public void writeDouble(double n, int tag) {
        ensureCapacity(10);
        writeHead((byte) 5, tag);
        this.buffer.putDouble(n);
    }

    public void writeString(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(this.charset);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        // The extra 10 bytes cover the head and the longest length prefix.
        ensureCapacity(bytes.length + 10);
        // Above 255 bytes the length no longer fits one byte, so type 7 with a four-byte length is
        // used; e.g. 300 bytes give head, int 300, then the data.
        if (bytes.length > 255) {
            writeHead((byte) 7, tag);
            this.buffer.putInt(bytes.length);
            this.buffer.put(bytes);
            return;
        }
        writeHead((byte) 6, tag);
        this.buffer.put((byte) bytes.length);
        this.buffer.put(bytes);
    }

    public <K, V> void writeMap(Map<K, V> m, int tag) {
        ensureCapacity(8);
        writeHead((byte) 8, tag);
        // A null map is written as an empty one; the count is a tag-0 int in the narrowest form.
        writeInt(m == null ? 0 : m.size(), 0);
        if (m != null) {
            for (Map.Entry<K, V> entry : m.entrySet()) {
                // Keys always carry tag 0 and values tag 1, one pair after another.
                writeObject(entry.getKey(), 0);
                writeObject(entry.getValue(), 1);
            }
        }
    }

    public void writeBytes(byte[] bytes, int tag) {
        ensureCapacity(bytes.length + 8);
        writeHead((byte) 13, tag);
        // An inner head of type 0 with tag 0 comes before the length and the raw bytes.
        writeHead((byte) 0, 0);
        writeInt(bytes.length, 0);
        this.buffer.put(bytes);
    }

    public <T> void writeCollection(Collection<T> c, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        // As with maps, a null collection is encoded with count 0 and no elements.
        writeInt(c == null ? 0 : c.size(), 0);
        if (c != null) {
            for (T object : c) {
                writeObject(object, 0);
            }
        }
    }

    public void writeStruct(Writable s, int tag) {
        ensureCapacity(2);
        writeHead((byte) 10, tag);
        // The struct writes its own fields; type 11 with tag 0 then marks where it ends.
        s.writeTo(this);
        // Capacity is checked again because writeTo may have used the space reserved above.
        ensureCapacity(2);
        writeHead((byte) 11, 0);
    }

    /**
     * A value of none of the handled types, null included, reaches the final branches, where null
     * throws NullPointerException at getClass and any other type throws EncodeException.
     */
    public void writeObject(Object v, int tag) {
        if (v instanceof Byte) {
            writeByte(((Byte) v).byteValue(), tag);
        } else if (v instanceof Boolean) {
            writeByte(((Boolean) v).booleanValue() ? (byte) 1 : (byte) 0, tag);
        } else if (v instanceof Short) {
            writeShort(((Short) v).shortValue(), tag);
        } else if (v instanceof Integer) {
            writeInt(((Integer) v).intValue(), tag);
        } else if (v instanceof Long) {
            writeLong(((Long) v).longValue(), tag);
        } else if (v instanceof Float) {
            writeFloat(((Float) v).floatValue(), tag);
        } else if (v instanceof Double) {
            writeDouble(((Double) v).doubleValue(), tag);
        } else if (v instanceof String) {
            writeString((String) v, tag);
        } else if (v instanceof Map) {
            writeMap((Map) v, tag);
        } else if (v instanceof List) {
            writeCollection((List) v, tag);
        } else if (v instanceof Writable) {
            writeStruct((Writable) v, tag);
        } else if (v instanceof byte[]) {
            writeBytes((byte[]) v, tag);
        } else {
            // Primitive arrays get the same layout as writeCollection: a type 9 head, a tag-0
            // count, then each element with tag 0.
            int i = 0;
            int length;
            if (v instanceof boolean[]) {
                boolean[] booleans = (boolean[]) v;
                ensureCapacity(8);
                writeHead((byte) 9, tag);
                writeInt(booleans.length, 0);
                length = booleans.length;
                while (i < length) {
                    writeByte(booleans[i] ? (byte) 1 : (byte) 0, 0);
                    i++;
                }
            } else if (v instanceof short[]) {
                short[] shorts = (short[]) v;
                ensureCapacity(8);
                writeHead((byte) 9, tag);
                writeInt(shorts.length, 0);
                length = shorts.length;
                while (i < length) {
                    writeShort(shorts[i], 0);
                    i++;
                }
            } else if (v instanceof int[]) {
                int[] ints = (int[]) v;
                ensureCapacity(8);
                writeHead((byte) 9, tag);
                writeInt(ints.length, 0);
                length = ints.length;
                while (i < length) {
                    writeInt(ints[i], 0);
                    i++;
                }
            } else if (v instanceof long[]) {
                long[] longs = (long[]) v;
                ensureCapacity(8);
                writeHead((byte) 9, tag);
                writeInt(longs.length, 0);
                length = longs.length;
                while (i < length) {
                    writeLong(longs[i], 0);
                    i++;
                }
            } else if (v instanceof float[]) {
                float[] floats = (float[]) v;
                ensureCapacity(8);
                writeHead((byte) 9, tag);
                writeInt(floats.length, 0);
                length = floats.length;
                while (i < length) {
                    writeFloat(floats[i], 0);
                    i++;
                }
            } else if (v instanceof double[]) {
                double[] doubles = (double[]) v;
                ensureCapacity(8);
                writeHead((byte) 9, tag);
                writeInt(doubles.length, 0);
                length = doubles.length;
                while (i < length) {
                    writeDouble(doubles[i], 0);
                    i++;
                }
            } else if (v.getClass().isArray()) {
                // Primitive arrays were all handled above, so any array that reaches here holds
                // objects, and each element is encoded recursively.
                Object[] objects = (Object[]) v;
                ensureCapacity(8);
                writeHead((byte) 9, tag);
                writeInt(objects.length, 0);
                length = objects.length;
                while (i < length) {
                    writeObject(objects[i], 0);
                    i++;
                }
            } else if (v instanceof Collection) {
                // Lists were caught earlier; this covers other collections such as sets.
                writeCollection((Collection) v, tag);
            } else {
                throw new EncodeException("write object error: unsupport type. " + v.getClass());
            }
        }
    }
}
