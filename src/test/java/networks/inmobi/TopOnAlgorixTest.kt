package networks.inmobi

import com.facebook.internal.AdType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** TopOn ad ids are "app;key;placement"; it has no open ad and learns its price when an ad shows. */
@Config(instrumentedPackages = ["networks.topon"])
@RunWith(RobolectricTestRunner::class)
class TopOnTest {
    @Test
    fun topOnChannel() {
        val types = listOf(AdType.Banner, AdType.Interstitial, AdType.RewardVideo)
        val stub = Channels.play("TopOn", entries("TopOn", types, "app;key;nofill", "app;key;place@2.5"), rival = rival)
        // The banner's shown report carries the eCPM it was shown at, not the config's 1.0.
        assertTrue(stub.any { it.contains("name=impression_ad,") && it.contains("\"type\":\"${AdType.Banner.reportName}\"") && it.contains("\"p\":2.5") })
    }
}

// Algorix ad ids are "app;publisher;sdk name;placement".
@Config(instrumentedPackages = ["networks.algorix.plain"])
@RunWith(RobolectricTestRunner::class)
class AlgorixTest {
    @Test
    fun algorixChannel() {
        Channels.play("Algorix", entries("Algorix", fourTypes, "a;p;s;nofill", "a;p;s;place"))
    }
}

@Config(instrumentedPackages = ["networks.algorix.bid"])
@RunWith(RobolectricTestRunner::class)
class AlgorixBidTest {
    @Test
    fun algorixBidChannel() {
        Channels.play("AlgorixBid", entries("AlgorixBid", fourTypes, "a;p;s;nofill", "a;p;s;place@2.5"), bidPrice = 2.5, rival = rival)
    }
}
