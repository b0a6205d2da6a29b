/*
 * Shows planar YUV frames. The byte-array draw uploads a frame's three planes into three
 * single-channel textures, and the buffer draw samples those textures with a shader that converts
 * them to RGB. init must run on the GL thread before either draw, to create the program and
 * textures. Until a frame has been uploaded, the quad draw has no image data to show. release
 * frees the textures and the program.
 */
package com.tencent.tcic;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * 画 I420 数据：先把 Y、U、V 三个平面上传为三张纹理，再用着色器转成 RGB
 */
public class YuvRenderer {
    /**
     * Each plane is read from the red channel of a luminance texture; U and V are shifted by 0.5
     * to centre them on zero before the conversion weights are applied.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 vTexCoord;\n"
            + "uniform sampler2D uY;\nuniform sampler2D uU;\nuniform sampler2D uV;\n"
            + "void main() {\n  float y = texture2D(uY, vTexCoord).r;\n"
            + "  float u = texture2D(uU, vTexCoord).r - 0.5;\n  float v = texture2D(uV, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n}\n";
    /**
     * Sampler names in plane order; the quad draw binds name i to texture unit i.
     */
    private static final String[] SAMPLERS = {"uY", "uU", "uV"};

    private int program;
    /**
     * Texture handles in Y, U, V order, the same order as the offsets in the upload.
     */
    private final int[] textures = new int[3];

    public void init() {
        program = TextureRenderer.createProgram(TextureRenderer.VERTEX_SHADER, FRAGMENT_SHADER);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Under OpenGL ES 2.0, planes whose sizes are not powers of two can only be sampled
            // with clamp-to-edge wrapping and a filter without mipmaps.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    /**
     * 上传一帧 I420 数据
     */
    public void draw(byte[] data, int width, int height) {
        // data must hold at least ySize + 2*uvWidth*uvHeight bytes. Example: 641x361 gives a Y
        // plane of 231401 bytes and two 321x181 chroma planes of 58101 bytes each, 347603 bytes in
        // all; rounding up keeps the last column and row of odd sizes.
        int ySize = width * height;
        int uvWidth = (width + 1) / 2;
        int uvHeight = (height + 1) / 2;
        int[] offsets = {0, ySize, ySize + uvWidth * uvHeight};
        int[] widths = {width, uvWidth, uvWidth};
        int[] heights = {height, uvHeight, uvHeight};
        // Planes are tightly packed and can have odd row widths such as 321, so the unpack
        // alignment must be 1 instead of the default 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, widths[i], heights[i], 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                    ByteBuffer.wrap(data, offsets[i], widths[i] * heights[i]));
        }
    }

    /**
     * 用已上传的纹理画出画面（textureId 不使用）
     */
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Binds plane i to texture unit i and points the matching sampler at that unit.
        GLES20.glUseProgram(program);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, SAMPLERS[i]), i);
        }
        TextureRenderer.drawQuad(program, vertexBuffer, textureBuffer);
    }

    public void release() {
        GLES20.glDeleteTextures(3, textures, 0);
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
