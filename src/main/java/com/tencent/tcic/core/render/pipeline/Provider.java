/*
 * Generic contract for taking output buffers of type T and handing them back.
 */
package com.tencent.tcic.core.render.pipeline;

public interface Provider<T> {

    T dequeueOutputBuffer();

    void enqueueOutputBuffer(T buffer);
}
