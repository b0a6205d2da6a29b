/*
 * Holds an OpenGL texture id, its size, timestamp and EGL context.
 */
package com.tencent.tcic;

import android.opengl.EGLContext;

public class TCICTextureFrame {
    public int textureId;
    public int width;
    public int height;
    public long timestamp;
    public EGLContext eglContext;
}
