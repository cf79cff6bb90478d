package com.facebook.internal

/** Orders ads by price, highest first. */
class BidPriceComparator : Comparator<BaseAdController> {
    override fun compare(a: BaseAdController, b: BaseAdController) = b.getPrice2().compareTo(a.getPrice2())
}
