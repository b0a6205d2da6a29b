/*
 * Contract for a render target that receives a Surface, size changes and destruction.
 */
package com.tencent.tcic.core.render.ui;

import android.view.Surface;

public interface IRenderView {

    void setSurface(Surface surface);

    void destroy();

    void surfaceSizeChange(int width, int height);
}
