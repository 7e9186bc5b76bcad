/*
 * Wraps the chosen Video so that it can be passed between screens as an event.
 */
package com.fennoro.olftb.eventbus;

import com.fennoro.olftb.view.aCircleFriend.Video;

/**
 * 选择视频事件：选中的本地视频
 */
public class SelectVideoEvent {

    private Video video;

    public SelectVideoEvent(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }
}
