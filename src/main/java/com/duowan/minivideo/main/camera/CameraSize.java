/*
 * Immutable width and height pair that can serve as a map key, with value equality and a string
 * form such as 1280x720.
 */
package com.duowan.minivideo.main.camera;

public final class CameraSize {
    private final int width;
    private final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraSize)) {
            return false;
        }

        CameraSize other = (CameraSize) o;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits before the XOR so swapped sizes usually differ: 1280x720 gives
        // 0x050002D0, while 720x1280 gives 0x02D00500.
        return height ^ (width << 16 | width >>> 16);
    }
}
