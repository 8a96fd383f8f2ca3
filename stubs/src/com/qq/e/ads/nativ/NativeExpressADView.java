// Stand-in for the second ad network's express ad view (ad networks are not rebuilt here); no member is called.
package com.qq.e.ads.nativ;

public class NativeExpressADView {
}
