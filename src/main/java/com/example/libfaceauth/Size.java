/*
 * Immutable width and height with value equality, ordered by area through the area difference in
 * compareTo; for example 640x480 against 1280x720 gives 307200 - 921600, a negative result, so the
 * smaller size sorts first.
 */
package com.example.libfaceauth;

public class Size implements Comparable<Size> {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public int compareTo(Size another) {
        return width * height - another.width * another.height;
    }
}
