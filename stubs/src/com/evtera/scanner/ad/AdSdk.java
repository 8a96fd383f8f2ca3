// Stand-in for the app's ad layer over the ad networks' SDKs, which are not rebuilt here: it serves no ad.
// A feed request is answered with an empty list; the interstitial and the native slot show nothing.
package com.evtera.scanner.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.evtera.scanner.ad.pos.AdFeed;

import java.util.ArrayList;

public class AdSdk {

    private static final AdSdk INSTANCE = new AdSdk();

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void loadFeed(Activity activity, int count, AdFeed.OnAdListInterface listener) {
        listener.onTTAd(new ArrayList<>());
    }

    public void showInterAd(Activity activity) {
    }

    public void showQQNative(Activity activity, ViewGroup container) {
    }
}
