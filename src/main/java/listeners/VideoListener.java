/*
 * Video events: the base ad events plus a reward with its text.
 */
package listeners;

public interface VideoListener extends BaseAdsListener {
    void onVideoRewarded(String reward);
}
