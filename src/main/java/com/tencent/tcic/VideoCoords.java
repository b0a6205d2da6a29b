/*
 * Works out vertex and texture coordinates for drawing a video frame into an output of a different
 * size, starting from a full-screen quad and a full-texture mapping. calculate first rotates the
 * texture coordinates and may flip them. Then CENTER_CROP crops the texture, FIT_XY leaves both
 * arrays as they are, and any other scale type shrinks the vertices to leave bars. The results are
 * always fresh arrays, so the shared constants are never changed.
 */
package com.tencent.tcic;

import android.util.Pair;
import android.widget.ImageView;

/**
 * 绘制视频用的顶点与纹理坐标（三角形带：左下、右下、左上、右上）
 */
public class VideoCoords {
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * 按缩放方式与旋转算出坐标：CENTER_CROP 裁掉纹理多余部分，其它方式缩小顶点留黑边
     */
    public static Pair<float[], float[]> calculate(ImageView.ScaleType scaleType, Rotation rotation, boolean flipVertical,
                                                   int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        float[] vertex = VERTEX_COORDS.clone();
        float[] texture = rotate(rotation);
        if (flipVertical) {
            for (int i = 1; i < texture.length; i += 2) {
                texture[i] = 1f - texture[i];
            }
        }
        // At 90 or 270 degrees the frame is turned on its side, so width and height swap before
        // the ratios are taken.
        boolean swap = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
        float inW = swap ? inputHeight : inputWidth;
        float inH = swap ? inputWidth : inputHeight;
        // If any size is zero or negative, the coordinates come back only rotated and flipped.
        if (inW <= 0 || inH <= 0 || outputWidth <= 0 || outputHeight <= 0) {
            return new Pair<>(vertex, texture);
        }
        float ratioW = outputWidth / inW;
        float ratioH = outputHeight / inH;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float scale = Math.max(ratioW, ratioH);
            // Example: a 640x480 input in a 480x480 output gives ratioW 0.75, ratioH 1 and scale
            // 1, so cropX = (1 - 480/640)/2 = 0.125 and cropY = 0; texture x then runs from 0.125
            // to 0.875.
            float cropX = (1f - outputWidth / (inW * scale)) / 2f;
            float cropY = (1f - outputHeight / (inH * scale)) / 2f;
            for (int i = 0; i < texture.length; i += 2) {
                // After rotating and flipping, every coordinate is 0 or 1, so each 0 moves in to
                // the crop and each 1 moves in by the same amount from the far edge.
                texture[i] = texture[i] == 0f ? cropX : 1f - cropX;
                texture[i + 1] = texture[i + 1] == 0f ? cropY : 1f - cropY;
            }
        } else if (scaleType != ImageView.ScaleType.FIT_XY) {
            // Example: the same 640x480 input in 480x480 gives scale 0.75, sx = 640*0.75/480 = 1
            // and sy = 0.75, so the vertices span y from -0.75 to 0.75, leaving bars above and
            // below.
            float scale = Math.min(ratioW, ratioH);
            float sx = inW * scale / outputWidth;
            float sy = inH * scale / outputHeight;
            for (int i = 0; i < vertex.length; i += 2) {
                vertex[i] *= sx;
                vertex[i + 1] *= sy;
            }
        }
        return new Pair<>(vertex, texture);
    }

    /**
     * Reorders the four corner pairs of TEXTURE_COORDS; any other rotation value returns a copy of
     * them.
     */
    private static float[] rotate(Rotation rotation) {
        float[] t = TEXTURE_COORDS;
        switch (rotation) {
            case ROTATION_90:
                return new float[]{t[2], t[3], t[6], t[7], t[0], t[1], t[4], t[5]};
            case ROTATION_180:
                return new float[]{t[6], t[7], t[4], t[5], t[2], t[3], t[0], t[1]};
            case ROTATION_270:
                return new float[]{t[4], t[5], t[0], t[1], t[6], t[7], t[2], t[3]};
            default:
                return t.clone();
        }
    }
}
