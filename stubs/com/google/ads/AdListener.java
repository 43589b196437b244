package com.google.ads;

/**
 * Stand-in for the Google ads SDK's listener, which is not rebuilt here: the callbacks an ad reports.
 */
public interface AdListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
