package com.tencent.turingcam;

/**
 * Thrown by BinaryWriter for a value it can't encode (an unsupported type, a tag past 255).
 */
public class EncodeException extends RuntimeException {
    public EncodeException(String message) {
        super(message);
    }
}
