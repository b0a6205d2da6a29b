/*
 * Keeps one TCICVideoRenderView per user and stream type in the inherited videoViews map, creating
 * it on first request.
 */
package com.tencent.tcic;

import com.tencent.tcic.core.render.ui.ITCICVideoView;

/**
 * 同层渲染：为每路流创建 TCICVideoRenderView，由页面中的同层控件提供 Surface
 */
public class TCICSameLayerUIManager extends BaseVideoLayout {

    @Override
    public ITCICVideoView createVideoView(String userId, int streamType) {
        String key = makeKey(userId, streamType);
        ITCICVideoView view = videoViews.get(key);
        // Get or create: repeated calls with the same key return the first view.
        if (view == null) {
            view = new TCICVideoRenderView(userId, streamType);
            videoViews.put(key, view);
        }
        return view;
    }

    @Override
    public ITCICVideoView findVideoView(String userId, int streamType) {
        // Lookup only; returns null when no view was created for this key.
        return videoViews.get(makeKey(userId, streamType));
    }
}
