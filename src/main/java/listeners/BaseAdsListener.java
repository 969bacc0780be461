/*
 * The five events an ad controller reports to the game; VideoListener adds the reward.
 */
package listeners;

/**
 * What an ad controller tells the game about its ads.
 */
public interface BaseAdsListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
