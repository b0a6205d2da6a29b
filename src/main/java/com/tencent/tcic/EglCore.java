/*
 * Creates an EGL display, an RGBA8888 config, an OpenGL ES 2 context and a window surface on a
 * Surface, through the EGL14 API or the older EGL10 API according to the constructor used. egl10
 * is non-null only on the EGL10 path, and each method branches on it. Use runs construct,
 * makeCurrent on the drawing thread, draw, swapBuffers, then releaseSurface and release.
 */
package com.tencent.tcic;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;

/**
 * 在 Surface 上建立 GLES2 的 EGL 环境，可与视频帧的纹理上下文共享
 */
public class EglCore {
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private android.opengl.EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private EGL10 egl10;
    private javax.microedition.khronos.egl.EGLDisplay display10;
    private javax.microedition.khronos.egl.EGLContext context10;
    private javax.microedition.khronos.egl.EGLSurface surface10;

    /**
     * 8 bits for each RGBA channel and an ES2-renderable config, ended by EGL_NONE; both
     * constructors pass this list.
     */
    private static final int[] CONFIG_ATTRIBS = {
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
    private static final int[] CONTEXT_ATTRIBS = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};

    public EglCore(android.opengl.EGLContext sharedContext, Surface surface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // version receives the major number at index 0 and the minor at index 1; a failed
        // initialize throws before any other EGL call.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        EGL14.eglChooseConfig(display, CONFIG_ATTRIBS, 0, configs, 0, 1, num, 0);
        // A null shared context becomes EGL_NO_CONTEXT for an unshared context; otherwise objects
        // such as textures of sharedContext can be used from this context.
        context = EGL14.eglCreateContext(display, configs[0],
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, CONTEXT_ATTRIBS, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        // Context and surface are checked together after both calls; eglGetError gives the latest
        // failure code.
        if (context == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("egl create failed: " + EGL14.eglGetError());
        }
    }

    public EglCore(javax.microedition.khronos.egl.EGLContext sharedContext, Surface surface) {
        egl10 = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
        display10 = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl10.eglInitialize(display10, new int[2]);
        javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
        egl10.eglChooseConfig(display10, CONFIG_ATTRIBS, configs, 1, new int[1]);
        // sharedContext goes to eglCreateContext as given, with no null substitution as in the
        // EGL14 constructor.
        context10 = egl10.eglCreateContext(display10, configs[0], sharedContext, CONTEXT_ATTRIBS);
        surface10 = egl10.eglCreateWindowSurface(display10, configs[0], surface, new int[]{EGL10.EGL_NONE});
        if (context10 == EGL10.EGL_NO_CONTEXT || surface10 == EGL10.EGL_NO_SURFACE) {
            throw new IllegalStateException("egl create failed: " + egl10.eglGetError());
        }
    }

    /**
     * Binds surface and context to the calling thread, so GL calls and swapBuffers must come from
     * that thread.
     */
    public void makeCurrent() {
        if (egl10 != null) {
            egl10.eglMakeCurrent(display10, surface10, surface10, context10);
        } else {
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        }
    }

    public void swapBuffers() {
        if (egl10 != null) {
            egl10.eglSwapBuffers(display10, surface10);
        } else {
            EGL14.eglSwapBuffers(display, eglSurface);
        }
    }

    /**
     * Unbinds first so the surface is not current when destroyed; the context and display stay
     * alive for a new surface.
     */
    public void releaseSurface() {
        if (egl10 != null) {
            egl10.eglMakeCurrent(display10, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl10.eglDestroySurface(display10, surface10);
            surface10 = EGL10.EGL_NO_SURFACE;
        } else {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * Destroys the context and terminates the display; the window surface is left to
     * releaseSurface.
     */
    public void release() {
        if (egl10 != null) {
            egl10.eglDestroyContext(display10, context10);
            egl10.eglTerminate(display10);
            egl10 = null;
        } else {
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            context = EGL14.EGL_NO_CONTEXT;
        }
    }
}
