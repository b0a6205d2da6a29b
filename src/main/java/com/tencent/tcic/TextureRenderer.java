/*
 * Draws a 2D texture onto a full quad with a pass-through shader program. init must run first, on
 * a thread with a current GL context, because it builds the program that draw binds; release
 * deletes it and resets the handle. draw binds the texture to unit 0 and passes the attribute
 * setup to drawQuad. YuvRenderer reuses drawQuad, createProgram and the vertex shader.
 */
package com.tencent.tcic;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 把一张 2D 纹理画到当前 Surface
 */
public class TextureRenderer {
    /**
     * Shared with YuvRenderer, so the attribute names aPosition and aTexCoord must match the names
     * drawQuad looks up.
     */
    static final String VERTEX_SHADER = "attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = aPosition;\n  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 vTexCoord;\nuniform sampler2D uTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";

    /**
     * GL program handle: 0 before init and after release.
     */
    protected int program;

    public void init() {
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The uTexture sampler reads texture unit 0, the unit made active two lines above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        drawQuad(program, vertexBuffer, textureBuffer);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    /**
     * Each buffer holds four 2-float points read from its start and drawn as a triangle strip;
     * both attribute arrays are disabled again before returning.
     */
    static void drawQuad(int program, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Rewinding is needed because glVertexAttribPointer reads from the buffer's current
        // position.
        vertexBuffer.position(0);
        textureBuffer.position(0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * Compiles both shaders, attaches them and links them; callers pass the returned handle to
     * glUseProgram and to the location lookups.
     */
    static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
