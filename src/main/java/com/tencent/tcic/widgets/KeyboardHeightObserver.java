/*
 * Callback given a keyboard height together with an orientation value.
 */
package com.tencent.tcic.widgets;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation);
}
