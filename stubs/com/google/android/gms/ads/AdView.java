// Stand-in for Google Mobile Ads' AdView: a plain placeholder banner, one solid colour and the
// word "Ad". loadAd reaches no ad network: it answers on the main thread after it has returned,
// loaded when an ad unit id is set, else failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF2E7D32);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Checks neither size nor unit id up front, unlike Google Mobile Ads, which throws
     * IllegalStateException if either is unset.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Empty here, unlike Google's destroy, which tears the ad down.
     */
    public void destroy() {
    }
}
