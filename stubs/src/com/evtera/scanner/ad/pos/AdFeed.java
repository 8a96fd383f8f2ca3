// Stand-in for the app's feed ad position (ad networks are not rebuilt here): the listener a feed request answers.
package com.evtera.scanner.ad.pos;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class AdFeed {

    public interface OnAdListInterface {
        void onTTAd(List<TTNativeExpressAd> list);

        void onQQAd(List<NativeExpressADView> list);
    }
}
