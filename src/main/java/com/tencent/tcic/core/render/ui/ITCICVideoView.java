/*
 * Empty marker type through which layouts return their video views.
 */
package com.tencent.tcic.core.render.ui;

public interface ITCICVideoView {
}
