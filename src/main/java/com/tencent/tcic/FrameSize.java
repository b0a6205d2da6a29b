/*
 * Mutable width and height whose toString gives a form such as 1280x720; the no-argument
 * constructor leaves both at 0.
 */
package com.tencent.tcic;

public class FrameSize {
    public int width;
    public int height;

    public FrameSize() {
    }

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
