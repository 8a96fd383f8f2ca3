package com.evtera.scanner.ad.model

/**
 * One row of a feed list: type 1 holds an ad (TTNativeExpressAd), type 2 a PlantInfo entry.
 */
class FeedAdWrap(val type: Int, val data: Any?)
