/*
 * Plays PubMatic's plain and bidding channels over four types. The bidding run takes a 2.5 price
 * from the "@2.5" id suffix and adds the 50.0 rival.
 */
package networks.inmobi

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// PubMatic ad ids are "publisher;profile;ad unit".
@Config(instrumentedPackages = ["networks.pubmatic.plain"])
@RunWith(RobolectricTestRunner::class)
class PubmaticTest {
    @Test
    fun pubmaticChannel() {
        Channels.play("Pubmatic", entries("Pubmatic", fourTypes, "pub;5;nofill", "pub;5;unit"))
    }
}

@Config(instrumentedPackages = ["networks.pubmatic.bid"])
@RunWith(RobolectricTestRunner::class)
class PubmaticBidTest {
    @Test
    fun pubmaticBidChannel() {
        val stub = Channels.play("PubmaticBid", entries("PubmaticBid", fourTypes, "pub;5;nofill", "pub;5;unit@2.5"), bidPrice = 2.5, rival = rival)
        assertTrue(stub.any { it.contains("interstitial proceedOnError CLIENT_SIDE_AUCTION_LOSS") })
    }
}
