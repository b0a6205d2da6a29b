/*
 * Reduces a width and height to lowest terms with Euclid's algorithm so equal ratios compare
 * equal, and matches a Size by reducing it the same way; of(0, 0) throws ArithmeticException
 * because the gcd is 0.
 */
package com.example.libfaceauth;

public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        return new AspectRatio(x / gcd, y / gcd);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    public boolean matches(Size size) {
        // Example: 1280x720 has gcd 80 and reduces to 16:9, so it matches of(16, 9) as well as
        // of(1920, 1080).
        int gcd = gcd(size.width(), size.height());
        return x == size.width() / gcd && y == size.height() / gcd;
    }

    public float toFloat() {
        return (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }
}
