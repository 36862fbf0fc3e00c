// Stand-in for Facebook Audience Network's AdView: a plain placeholder banner, one solid colour
// and the word "Ad". loadAd reaches no ad network: it answers on the main thread after it has
// returned, loaded when a placement id is set, else an error.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1565C0);
        setHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (placementId != null && !placementId.isEmpty()) {
                    adListener.onAdLoaded(AdView.this);
                } else {
                    adListener.onError(AdView.this, new AdError());
                }
            }
        });
    }

    /** A load still under way reports nothing. */
    public void destroy() {
        adListener = null;
    }
}
