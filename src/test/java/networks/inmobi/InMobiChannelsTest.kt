package networks.inmobi

import com.facebook.internal.AdType
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each type gets an entry the stand-in fails, tried first, then one it fills. */
fun entries(channel: String, types: List<AdType>, failing: String, good: String) =
    types.associateWith { listOf(Entry(channel, failing, 9.0), Entry(channel, good, 1.0)) }

val fourTypes = listOf(AdType.Banner, AdType.Interstitial, AdType.RewardVideo, AdType.Open)

/** The rival interstitial, priced above every bid: a plain Algorix ad on its own loader. */
val rival = Entry("Algorix", "a;p;s;rival", 50.0, "rival")

// InMobi ad ids are "account;placement"; the stand-in fails placement 0 and bids the placement in cents.
@Config(instrumentedPackages = ["networks.inmobi.plain"])
@RunWith(RobolectricTestRunner::class)
class InMobiTest {
    @Test
    fun inMobiChannel() {
        Channels.play("InMobi", entries("InMobi", fourTypes, "acc;0", "acc;250"))
    }
}

@Config(instrumentedPackages = ["networks.inmobi.bid"])
@RunWith(RobolectricTestRunner::class)
class InMobiBidTest {
    @Test
    fun inMobiBidChannel() {
        Channels.play("InMobiBid", entries("InMobiBid", fourTypes, "acc;0", "acc;250"), bidPrice = 2.5, rival = rival)
    }
}
