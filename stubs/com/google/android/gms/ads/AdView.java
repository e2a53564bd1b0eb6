// Stand-in for the ad library's AdView: ads are not rebuilt here. It is an empty view that
// layouts can hold; loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub extends a plain View, while the real AdView is a ViewGroup that holds the ad's own
 * views.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
