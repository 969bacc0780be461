/*
 * A video controller that reuses the interstitial flow and adds three reports. Each report is sent
 * with the zone id and type and no elapsed time.
 */
package adcontrollers;

import android.content.Context;

import config.VideoConfig;

import listeners.VideoListener;

/**
 * A rewarded video: an interstitial whose listener also hears the reward, with the game's video
 * reports.
 */
public class VideoController extends IntersController {

    public VideoController(VideoConfig config, Context context, VideoListener listener) {
        super(config, context, listener);
    }

    /**
     * The three reports differ only in their event name.
     */
    public void reportVideoRequest() {
        reportEvent("video_request");
    }

    public void reportVideoClick() {
        reportEvent("video_click");
    }

    public void reportVideoBack() {
        reportEvent("video_back");
    }
}
