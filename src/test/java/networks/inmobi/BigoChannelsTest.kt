package networks.inmobi

import com.facebook.internal.AdType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Bigo ad ids are "app;slot".
@Config(instrumentedPackages = ["networks.bigo.plain"])
@RunWith(RobolectricTestRunner::class)
class BigoAdsTest {
    @Test
    fun bigoAdsChannel() {
        Channels.play("BigoAds", entries("BigoAds", fourTypes, "app;nofill", "app;slot"))
    }
}

/** The bidding Bigo channel has an interstitial and its open form. */
@Config(instrumentedPackages = ["networks.bigo.bid"])
@RunWith(RobolectricTestRunner::class)
class BigoBidTest {
    @Test
    fun bigoBidChannel() {
        val types = listOf(AdType.Interstitial, AdType.Open)
        val stub = Channels.play("BigoBid", entries("BigoBid", types, "app;nofill", "app;slot@2.5"), bidPrice = 2.5, rival = rival)
        assertTrue(stub.any { it.contains("Interstitial notifyWin") })
        // firstPrice 50.0 is the rival entry's eCPM.
        assertTrue(stub.any { it.contains("Interstitial notifyLoss firstPrice=50.0 firstBidder=algorix") })
    }
}
