package com.tencent.turingcam;

/**
 * A struct that BinaryWriter can write: it writes its own fields, each under its tag.
 */
public interface Writable {
    void writeTo(BinaryWriter writer);
}
